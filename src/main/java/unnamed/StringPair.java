/*
 * Mutable holder of two strings; only first can be reached outside the package.
 */
package unnamed;

public final class StringPair {

    public String first;

    String second;

}
