/*
 * Keeps a reference to a CachedCursorPagerAdapter alongside a result callback.
 */
package unnamed;

public class ResultHolder {

	final CachedCursorPagerAdapter adapter;

	public ResultHolder(CachedCursorPagerAdapter cachedCursorPagerAdapter) {
		this.adapter = cachedCursorPagerAdapter;
	}

	public void onResult(Object result) {

	}
}
