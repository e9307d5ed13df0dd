package unnamed;

/**
 * Holds a single string value.
 */
public class StringHolder {
    /** The wrapped string */
    public String value;
}
