package unnamed;

/**
 * Told by CachedCursorPagerAdapter when a page is instantiated and when its first item has been
 * bound.
 */
public interface PageChangeListener {
	void onPageInstantiated(int position);

	void onPositionBound(int position);
}
