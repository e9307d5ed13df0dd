/*
 * Base for objects that both carry a string value and act as a ResultListener receiving
 * ResultData. Subclasses supply the name handling and onResult.
 */
package unnamed;

public abstract class NamedValueBase implements ResultListener, ResultData {
    protected String value;

    public String getValue() {
        return value;
    }

    @Override
    public abstract void onResult(ResultData d);

    public void setValue(String value) {
        this.value = value;
    }

    public abstract void setName(String name, String value);

    public abstract String getName();

}
