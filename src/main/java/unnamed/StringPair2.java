/*
 * Mutable holder for two public strings, both null until assigned.
 */
package unnamed;

public class StringPair2 {
    public String first;
    public String second;

    public StringPair2() {
    }
}
