package unnamed;

/**
 * Told by AttListView after its size changed.
 */
public interface LayoutChangeListener {
	void onLayoutChanged();
}
