/*
 * Reacts to the cursor of a CachedCursorPagerAdapter being invalidated: it sets cursorValid to
 * false, which PositionBindRunnable checks before reading, and unregisters the adapter's observer
 * from that cursor. Plain changes are ignored.
 */
package unnamed;

import android.database.DataSetObserver;
import android.util.Log;

class InvalidatedObserver extends DataSetObserver {
    final CachedCursorPagerAdapter adapter;

    InvalidatedObserver(CachedCursorPagerAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
    }

    @Override
    public void onInvalidated() {
        Log.i("tyh", "onInvalidated");
        adapter.cursorValid = false;
        adapter.cursor.unregisterDataSetObserver(adapter.observer);
    }
}
