/*
 * Plain record of an item's size, name and kind.
 */
package unnamed;

public class ItemInfo {
    public int size;
    public String name;
    public int kind;
}
