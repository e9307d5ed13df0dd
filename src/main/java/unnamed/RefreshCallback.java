package unnamed;

/**
 * Told by ExternalStorageMonitor whenever the external storage is mounted or unmounted.
 */
public interface RefreshCallback {
	void onStorageStateChanged(boolean available);
}
