/*
 * Backs a ViewPager with a cursor and keeps two caches of items built from cursor rows. Each cache
 * is a SparseArray keyed by position, paired with a key list that records which positions it
 * holds. instantiateItem fills the caches for a page and binds them into a new view, while
 * loadItem fills them without a view. swapCursor replaces the cursor, starts empty caches and
 * releases every old item through the subclass. When a cache is full, cacheFirst or cacheSecond
 * drops half of it from the end farther from the requested position.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pager adapter over a cursor with two caches keyed by position. Second items are bound as soon as
 * a page is created. First items are bound after them; with useAsync they are made on a pool thread
 * and bound on the UI thread.
 * Subclasses create and release both kinds of item.
 */
public abstract class CachedCursorPagerAdapter extends PagerAdapter
{
    protected Cursor cursor;
    /**
     * False when there is no cursor; while false, getCount is 0, and instantiateItem and loadItem
     * build nothing.
     */
    protected boolean cursorValid;
    protected Context context;
    /**
     * Zero-length arrays serve only as locks. cursorLock guards moving the cursor together with
     * creating an item in async mode. firstLock guards changes to firstKeys and some binding and
     * releasing of first items.
     */
    final byte[] cursorLock;
    final byte[] firstLock;
    /**
     * Registered on the current cursor; swapCursor moves it from the old cursor to the new one.
     */
    DataSetObserver observer;
    protected PageChangeListener pageListener;

    /**
     * A lock for the second cache
     */
    private final byte[] secondLock;
    /**
     * Made with three threads only when useAsync is set. swapCursor shuts it down when given a
     * null cursor and makes a new one when a cursor comes back.
     */
    private ExecutorService executor;
    private boolean useAsync;
    protected SparseArray firstCache;//一级缓存
    protected List firstKeys;//一级缓存对应的key
    protected SparseArray secondCache;
    /**
     * Positions held in secondCache, kept in step with it and sorted when the cache is full to
     * choose which side to evict.
     */
    protected List secondKeys;

    /**
     * Capacities are 40 first items and 80 second items; each eviction removes half, so 20 or 40
     * entries.
     */
    private int firstCacheSize;
    private int secondCacheSize;
    private int firstEvictCount;
    private int secondEvictCount;

    public CachedCursorPagerAdapter(Cursor cursor, Context context, boolean useAsync)
    {
        this.firstCache = new SparseArray();
        this.firstKeys = new LinkedList();
        this.secondCache = new SparseArray();
        this.secondKeys = new LinkedList();

        this.secondCacheSize = 80;
        this.secondEvictCount = this.secondCacheSize / 2;
        this.firstCacheSize = 40;
        this.firstEvictCount = this.firstCacheSize / 2;

        this.cursorLock = new byte[0];
        this.firstLock = new byte[0];
        this.secondLock = new byte[0];
        this.observer = new InvalidatedObserver(this);
        this.cursor = cursor;
        // A null cursor leaves the adapter invalid and empty until swapCursor supplies one, and
        // the observer is registered only on a real cursor.
        if (this.cursor != null)
        {
            this.cursorValid = true;

            this.cursor.registerDataSetObserver(this.observer);
        }
        else
        {
            this.cursorValid = false;
        }
        this.context = context;
        this.useAsync = useAsync;
        if (this.useAsync)
        {
            this.executor = Executors.newFixedThreadPool(3);
        }
    }

    //when full, evicts the cached positions on the side away from the new position
    synchronized void cacheFirst(int position, Object data)
    {
        // A position that is already cached is left alone; the new data is not stored in that
        // case.
        if (this.firstCache.indexOfKey(position) < 0)
        {
            // Eviction needs firstKeys to hold exactly one key per cached entry, since the largest
            // key is read at index firstCacheSize - 1.
            if (this.firstCache.size() == this.firstCacheSize)
            {
                Collections.sort(this.firstKeys);
                int min = ((Integer) this.firstKeys.get(0)).intValue();
                int max = ((Integer) this.firstKeys.get(this.firstCacheSize - 1)).intValue();
                // Example: cached keys 10 to 49 give min 10, max 49 and mid 29. A new position 60
                // is above mid, so the first loop drops the 20 lowest keys, 10 to 29. A new
                // position 5 is not, so the second loop drops the 20 highest keys, 30 to 49.
                int mid = (min + max) / 2;

                Iterator i = this.firstKeys.iterator();
                int count = 0;
                //如果当前页面位置比中间位置大，删除缓存的小位置
                if (position > mid)
                {
                    while (i.hasNext())
                    {
                        int p = ((Integer) i.next()).intValue();
                        synchronized (this.firstLock)
                        {
                            i.remove();
                        }
                        Object evicted = this.firstCache.get(p);
                        this.firstCache.remove(p);
                        synchronized (this.firstLock)
                        {
                            releaseFirst(this.context, evicted);
                        }
                        count++;
                        if (count == this.firstEvictCount)
                        {
                            break;
                        }
                    }
                }
                else//否则删除大位置
                {
                    while (i.hasNext())
                    {
                        int p = ((Integer) i.next()).intValue();
                        // count runs over every key here, and only keys after the first
                        // firstCacheSize - firstEvictCount in sorted order are removed, so this
                        // loop walks the whole list.
                        count++;
                        if (count > this.firstCacheSize - this.firstEvictCount)
                        {
                            synchronized (this.firstLock)
                            {
                                i.remove();
                            }
                            Object evicted = this.firstCache.get(p);
                            this.firstCache.remove(p);
                            releaseFirst(this.context, evicted);
                        }
                    }
                }
            }
            // The new entry is stored after any eviction, so a full cache drops to 20 entries and
            // then holds 21.
            this.firstCache.put(position, data);
            // The contains check keeps a position from being listed twice in firstKeys.
            if (!this.firstKeys.contains(Integer.valueOf(position)))
            {
                synchronized (this.firstLock)
                {
                    this.firstKeys.add(Integer.valueOf(position));
                }
            }
        }
    }

    //when full, evicts the cached positions on the side away from the new position
    private synchronized void cacheSecond(int position, Object data)
    {
        if (this.secondCache.indexOfKey(position) < 0)
        {
            // Uses the same policy as cacheFirst, with capacity 80 and 40 evicted; for example,
            // keys 0 to 79 give mid 39, so a new position 100 drops keys 0 to 39.
            if (this.secondCache.size() == this.secondCacheSize)
            {
                Collections.sort(this.secondKeys);
                int min = ((Integer) this.secondKeys.get(0)).intValue();
                int max = ((Integer) this.secondKeys.get(this.secondCacheSize - 1)).intValue();
                int mid = (min + max) / 2;

                Iterator i = this.secondKeys.iterator();
                int count = 0;
                //如果当前页面位置比中间位置大，删除缓存的小位置
                if (position > mid)
                {
                    while (i.hasNext())
                    {
                        int p = ((Integer) i.next()).intValue();
                        synchronized (this.secondLock)
                        {
                            i.remove();
                        }
                        Object evicted = this.secondCache.get(p);
                        this.secondCache.remove(p);
                        releaseSecond(this.context, evicted);
                        count++;
                        if (count == this.secondEvictCount)
                        {
                            break;
                        }
                    }
                }
                else//否则删除大位置
                {
                    while (i.hasNext())
                    {
                        int p = ((Integer) i.next()).intValue();
                        count++;
                        if (count > this.secondCacheSize - this.secondEvictCount)
                        {
                            synchronized (this.secondLock)
                            {
                                i.remove();
                            }
                            Object evicted = this.secondCache.get(p);
                            this.secondCache.remove(p);
                            releaseSecond(this.context, evicted);
                        }
                    }
                }
            }
            this.secondCache.put(position, data);
            if (!this.secondKeys.contains(Integer.valueOf(position)))
            {
                synchronized (this.secondLock)
                {
                    this.secondKeys.add(Integer.valueOf(position));
                }
            }
        }
    }

    public abstract View createView(Context paramContext, int paramInt);

    /**
     * Unsynchronized read that returns null for a position not cached.
     */
    public Object getFirstCached(int paramInt)
    {
        return this.firstCache.get(paramInt);
    }

    /**
     * Fills both caches for a position without creating a view. In async mode it returns the
     * second item and passes a newly made first item to callback; callback is not called when the
     * first item was already cached. In sync mode, or with an invalid cursor, it returns null.
     */
    protected synchronized Object loadItem(int position, ResultHolder callback)
    {
        if (this.cursorValid)
        {
            if (this.useAsync)
            {
                Object secondItem = this.secondCache.get(position);
                if (secondItem == null)
                {
                    // Moving the cursor and reading the row happen together under cursorLock, as
                    // in instantiateItem's async path, so the two steps do not interleave on the
                    // shared cursor.
                    synchronized (this.cursorLock)
                    {
                        this.cursor.moveToPosition(position);
                        secondItem = createSecondItem(this.context, this.cursor, position);
                    }
                    cacheSecond(position, secondItem);
                }
                if (this.firstCache.get(position) == null)
                {
                    Object firstItem;
                    synchronized (this.cursorLock)
                    {
                        this.cursor.moveToPosition(position);
                        firstItem = createFirstItem(this.context, this.cursor, position);
                    }
                    cacheFirst(position, firstItem);
                    if (callback != null)
                    {
                        callback.onResult(firstItem);
                    }
                }
                return secondItem;
            }
            else
            {
                if (this.secondCache.get(position) == null)
                {
                    this.cursor.moveToPosition(position);
                    Object secondItem = createSecondItem(this.context, this.cursor, position);

                    cacheSecond(position, secondItem);
                }
                if (this.firstCache.get(position) == null)
                {
                    this.cursor.moveToPosition(position);
                    Object firstItem = createFirstItem(this.context, this.cursor, position);
                    cacheFirst(position, firstItem);
                }
            }
        }
        return null;
    }

    public List getFirstKeys()
    {
        return this.firstKeys;
    }

    public abstract void bindFirstView(Context paramContext, View paramView, Object paramObject, int paramInt);

    public abstract void releaseFirst(Context paramContext, Object paramObject);

    /**
     * Installs empty caches before releasing the old items, so the items released below can no
     * longer be reached through the adapter. The old cursor is closed only after the new one is
     * registered and notifyDataSetChanged has run.
     */
    public synchronized void swapCursor(Cursor newCursor)
    {
        SparseArray oldFirstCache = this.firstCache;
        List oldFirstKeys = this.firstKeys;
        SparseArray oldSecondCache = this.secondCache;
        List oldSecondKeys = this.secondKeys;

        this.firstCache = new SparseArray();
        // The new key lists are ArrayLists rather than the LinkedLists that the constructor makes;
        // both support the sorting and iterator removal the cache methods use.
        this.firstKeys = new ArrayList();
        this.secondCache = new SparseArray();
        this.secondKeys = new ArrayList();

        Cursor oldCursor = this.cursor;
        if (oldCursor != null)
        {
            oldCursor.unregisterDataSetObserver(this.observer);
        }
        if (newCursor != null)
        {
            this.cursorValid = true;
            this.cursor = newCursor;
            this.cursor.registerDataSetObserver(this.observer);
            if (this.useAsync && this.executor == null)
            {
                this.executor = Executors.newFixedThreadPool(3);
            }
            notifyDataSetChanged();
        }
        else
        {
            this.cursorValid = false;
            // With no cursor the pool is shut down and dropped; a later non-null cursor in async
            // mode creates a new one.
            if (this.executor != null)
            {
                this.executor.shutdown();
                this.executor = null;
            }
            notifyDataSetChanged();
        }
        if (oldCursor != null)
        {
            oldCursor.close();
        }
        // Second items are released before first items, and each old key list is emptied as it is
        // walked.
        Iterator ki = oldSecondKeys.iterator();
        while (ki.hasNext())
        {
            int k = ((Integer) ki.next()).intValue();
            ki.remove();
            Object data = oldSecondCache.get(k);
            oldSecondCache.remove(k);

            releaseSecond(this.context, data);
        }
        ki = oldFirstKeys.iterator();
        while (ki.hasNext())
        {
            int k = ((Integer) ki.next()).intValue();
            ki.remove();
            Object data = oldFirstCache.get(k);
            oldFirstCache.remove(k);
            synchronized (this.firstLock)
            {
                releaseFirst(this.context, data);
            }
        }
    }

    public Object getSecondCached(int paramInt)
    {
        return this.secondCache.get(paramInt);
    }

    public abstract void bindSecondView(Context paramContext, View paramView, Object paramObject, int paramInt);

    public abstract void releaseSecond(Context paramContext, Object paramObject);

    public boolean isCursorValid()
    {
        return this.cursorValid;
    }

    public abstract Object createSecondItem(Context paramContext, Cursor paramCursor, int paramInt);

    public abstract Object createFirstItem(Context paramContext, Cursor paramCursor, int paramInt);

    /**
     * The key object is the page view that instantiateItem returned, so it is removed directly;
     * cached items for the position stay cached.
     */
    public synchronized void destroyItem(ViewGroup container, int position, Object object)
    {
        View listbox = (View) object;
        container.removeView(listbox);
    }

    public int getCount()
    {
        // Reports 0 whenever the cursor is missing or marked invalid, so the pager shows no pages.
        return (this.cursorValid) && (this.cursor != null) ? this.cursor.getCount() : 0;
    }

    public abstract int getItemPosition(Object paramObject);

    /**
     * Builds the page view, adds it to the container and binds the second item at once, creating
     * and caching it if needed. With useAsync, pageListener is told the page exists and the
     * first-item work goes to the executor. Otherwise the first item is created if missing and
     * bound here under firstLock. With an invalid cursor it returns null and adds nothing.
     */
    public synchronized Object instantiateItem(ViewGroup container, final int position)
    {
        View view = null;
        if (this.cursorValid)
        {
            view = createView(this.context, position);

            container.addView(view);
            if (this.useAsync)
            {

                Object secondItem = this.secondCache.get(position);
                if (secondItem == null)
                {
                    synchronized (this.cursorLock)
                    {
                        this.cursor.moveToPosition(position);
                        secondItem = createSecondItem(this.context, this.cursor, position);
                    }
                    cacheSecond(position, secondItem);
                }
                bindSecondView(this.context, view, secondItem, position);
                if (this.pageListener != null)
                {
                    this.pageListener.onPageInstantiated(position);
                }
                final View v = view;
                final int pos = position;
                // First-item creation happens on a pool thread and its binding is posted back to
                // the UI thread, so the UI thread does not wait for the query.
                this.executor.execute(new PositionBindRunnable(this,pos,v));
            }
            else
            {
                Object secondItem = this.secondCache.get(position);
                if (secondItem == null)
                {
                    this.cursor.moveToPosition(position);
                    secondItem = createSecondItem(this.context, this.cursor, position);
                    cacheSecond(position, secondItem);
                }
                bindSecondView(this.context, view, secondItem, position);

                Object firstItem = this.firstCache.get(position);
                if (firstItem == null)
                {
                    this.cursor.moveToPosition(position);
                    firstItem = createFirstItem(this.context, this.cursor, position);
                    cacheFirst(position, firstItem);
                }
                synchronized (this.firstLock)
                {
                    bindFirstView(this.context, view, firstItem, position);
                }
            }
        }
        return view;
    }

    public boolean isViewFromObject(View view, Object object)
    {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == object;
    }
}
