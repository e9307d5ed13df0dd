/*
 * Gets the item for one pager position and hands it to the UI. While the adapter's cursor is
 * valid, a firstCache miss creates the item from the cursor and caches it, and then binding is
 * posted. The page listener is told of the position even when the cursor was invalid and nothing
 * was bound.
 */
package unnamed;

import android.view.View;

class PositionBindRunnable implements Runnable {
    final CachedCursorPagerAdapter adapter;
    final int position;
    final View view;

    PositionBindRunnable(CachedCursorPagerAdapter adapter, int position, View view) {
        this.adapter = adapter;
        this.position = position;
        this.view = view;
    }

    @Override
    public void run() {
        if (adapter.cursorValid) {
            Object item = adapter.firstCache.get(position);
            if (item == null) {
                // Holding cursorLock keeps the move and the read together, so no other thread
                // moves the shared cursor in between.
                synchronized (adapter.cursorLock) {
                    adapter.cursor.moveToPosition(position);
                    item = adapter.createFirstItem(adapter.context,
                            adapter.cursor, position);
                }
                adapter.cacheFirst(position, item);
            }
            // Binding touches the page's views, so it runs on the UI thread.
            view.post(new PageBindRunnable(adapter, position, view, item));
        }

        if (adapter.pageListener != null) {
            adapter.pageListener.onPositionBound(position);
        }
    }
}
