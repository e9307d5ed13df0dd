/*
 * Mutable pair of an int code and a String label with public fields.
 */
package unnamed;

public class IntStringPair {

    public int code;

    public String label;

    public IntStringPair(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
