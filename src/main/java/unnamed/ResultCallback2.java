package unnamed;

/**
 * Told when a backup row is picked for restore or its check box changes; both carry the row's path.
 */
public interface ResultCallback2 {
    public abstract void onFilePicked(String path);

    public abstract void onItemChecked(boolean checked, String path);
}
