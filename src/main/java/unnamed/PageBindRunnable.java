package unnamed;

import android.view.View;

/**
 * Binds a page's first item to its view on the UI thread, under the adapter's firstLock as the
 * other users of the first cache do.
 */
class PageBindRunnable implements Runnable {
    final CachedCursorPagerAdapter adapter;
    final int position;
    final View view;
    final Object item;

    PageBindRunnable(CachedCursorPagerAdapter adapter, int position, View view, Object item) {
        this.adapter = adapter;
        this.position = position;
        this.view = view;
        this.item = item;
    }

    @Override
    public void run() {
        synchronized (adapter.firstLock) {
            adapter.bindFirstView(adapter.context, view, item, position);
        }
    }
}
