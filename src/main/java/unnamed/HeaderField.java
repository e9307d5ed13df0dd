package unnamed;

/**
 * One header line: name and value.
 */
public class HeaderField {
    public String name;
    public String value;

    public HeaderField(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
