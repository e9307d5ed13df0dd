package stubs;

import android.app.Application;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the device's AsyncQueryHandler: the query's result reaches onQueryComplete later,
 * on the looper of the thread that made the handler (as the device's worker thread hands it back),
 * not inside startQuery as Robolectric's own shadow does; cancelOperation drops a result not yet
 * delivered. A handler left over from an earlier test's app (a process that is gone on a device)
 * gets nothing.
 */
@Implements(AsyncQueryHandler.class)
public class ShadowDeviceQueryHandler {

    @RealObject
    private AsyncQueryHandler realHandler;
    private ContentResolver resolver;
    private Application owner;
    private final Map<Integer, Object> tokens = new HashMap<>();

    @Implementation
    protected void __constructor__(ContentResolver contentResolver) {
        resolver = contentResolver;
        owner = RuntimeEnvironment.getApplication();
    }

    @Implementation
    protected void startQuery(int token, Object cookie, Uri uri, String[] projection,
            String selection, String[] selectionArgs, String orderBy) {
        if (owner != RuntimeEnvironment.getApplication()) {
            return;
        }
        Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, orderBy);
        if (cursor != null) {
            cursor.getCount();
        }
        Object key;
        synchronized (tokens) {
            key = tokens.computeIfAbsent(token, t -> new Object());
        }
        realHandler.postAtTime(() -> callOnQueryComplete(token, cookie, cursor), key,
                SystemClock.uptimeMillis());
    }

    @Implementation
    protected final void cancelOperation(int token) {
        Object key;
        synchronized (tokens) {
            key = tokens.get(token);
        }
        if (key != null) {
            realHandler.removeCallbacksAndMessages(key);
        }
    }

    private void callOnQueryComplete(int token, Object cookie, Cursor cursor) {
        if (owner != RuntimeEnvironment.getApplication()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        try {
            java.lang.reflect.Method method = AsyncQueryHandler.class.getDeclaredMethod(
                    "onQueryComplete", int.class, Object.class, Cursor.class);
            method.setAccessible(true);
            method.invoke(realHandler, token, cookie, cursor);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
