package unnamed;

/**
 * CaseMode - This class contains the values used to control automatic conversion of characters to upper or lower
 * case.
 */
public class CaseMode {
        
    /**  Characters displayed in upper case */
    public static final CaseMode UPPER = new CaseMode("UPPERCASE");
            
    /** Characters displayed in lower case */
    public static final CaseMode LOWER = new CaseMode("LOWERCASE");
            
    /** The value */
    protected String value;
                
    /** Protected Constructor */ 
    protected CaseMode(String value) {
    	// The constructor is protected, so only this package or subclasses can create values
    	// besides UPPER and LOWER.
    	this.setValue(value);
    }
	
    /**
     * Also protected, so the label of a shared instance can be changed from this package or a
     * subclass.
     */
    protected void setValue(String value) {
	this.value = value;
    }
                
}
