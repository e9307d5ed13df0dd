/*
 * Declares five callbacks: select at an index, text change at an index, cancel, refresh and remove
 * at an index.
 */
package unnamed;

public abstract interface ActionListener {

    public abstract void onSelect(int index);

    public abstract void onChange(String s, int index);

    public abstract void onCancel();

    public abstract void onRefresh();

    public abstract void onRemove(int index);
}
