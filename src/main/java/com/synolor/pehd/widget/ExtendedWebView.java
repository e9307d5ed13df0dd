package com.synolor.pehd.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;

import com.synolor.pehd.activity.view.TitleBarWebView;

import java.lang.reflect.Method;

import unnamed.Logger;

/**
 * Wraps TitleBarWebView to turn network and image loading on or off together, and to hold size
 * changes back until the view is marked ready.
 */
public class ExtendedWebView extends TitleBarWebView {

    private static final Logger    logger             = Logger.create("ExtendedWebView");
    private static final String    logTag                   = "" == null ? "ExtendedWebView" : "";

    /**
     * WebSettings' setBlockNetworkLoads(boolean flag) method, looked up by reflection
     */
    public static final Method     mGetBlockNetworkLoads    = getMethod(WebSettings.class, "setBlockNetworkLoads");

    private boolean                viewIsReady;

    private int                    savedWidth;

    private int                    savedHeight;

    private int                    savedOldWidth;

    private int                    savedOldHeight;

    public ExtendedWebView(Context context) {
        super(context);
    }

    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the specified method taking a single boolean argument
     * 
     * @param c - class to look the method up in
     * @param name - method name
     * @return specified method or null if exception was occurred
     */
    public static Method getMethod(Class c, String name) {
        try {
            // Matches only an overload taking exactly one primitive boolean; overloads with other
            // parameter types are not found.
            return c.getMethod(name, new Class[]{boolean.class});
        } catch (NoSuchMethodException nsme) {
            Log.i(logTag, "Can't get method " + c.toString() + "." + name);
        } catch (Exception e) {
            Log.e(logTag, "Error while using reflection to get method " + c.toString() + "." + name, e);
        }
        // Null is the failure result, so every caller has to check for it before invoking.
        return null;
    }

    /**
     * Is SingleColumnLayout supported on current system
     * 
     * @return true or false
     */
    public static boolean isSingleColumnLayoutSupported() {
        // True only for API levels 8, 9 and 10; level 7 and below, and 11 and above, give false.
        return (Build.VERSION.SDK_INT > 7) ? (Build.VERSION.SDK_INT < 11) : false;
    }

    /**
     * Block or unblock network data loads for WebView
     * 
     * @param flag - true or false
     */
    @SuppressWarnings("deprecation")
    public void blockNetworkData(boolean flag) {
        if (getSettings() != null) {
            // When the reflected method could not be found, network loads stay as they are but
            // image blocking below is still applied.
            if (mGetBlockNetworkLoads != null) {
                try {
                    mGetBlockNetworkLoads.invoke(getSettings(), new Object[]{flag});
                } catch (Exception e) {
                    Log.e(logTag, "Error on invoking WebSettings.setBlockNetworkLoads()", e);
                }
            }
            getSettings().setBlockNetworkImage(flag);
        }
    }

    public boolean canScrollHor(int direction) {
        int offset = computeHorizontalScrollOffset();
        // Scrollable distance is content width minus visible width; 0 means the content fits and
        // nothing can scroll.
        int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (range == 0) {
            return false;
        }
        // Direction 0 counts as forward. Example: range 500 with offset 499 gives false, because
        // the last pixel counts as the end.
        return (direction < 0) ? (offset > 0) : (offset < range - 1);
    }

    @Override
    public void emulateShiftHeld() {
        try {
            // Only a DOWN event with zero timestamps is sent; no matching UP is sent here.
            KeyEvent shiftPressEvent = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
            shiftPressEvent.dispatch(this);

        } catch (Exception e) {
            Log.e(logTag, "Exception in emulateShiftHeld()", e);
        }
    }

    /**
     * Size changes are only passed on to the WebView once the view has been
     * marked ready; until then the latest values are kept and replayed by
     * setViewIsReady(true).
     */
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        if (viewIsReady) {
            super.onSizeChanged(w, h, ow, oh);
        } else {
            // Only the most recent values are kept; earlier calls made before the view is ready
            // are overwritten.
            savedWidth = w;
            savedHeight = h;
            savedOldWidth = ow;
            savedOldHeight = oh;
        }
    }

    public void setViewIsReady(boolean b) {
        viewIsReady = b;
        // The replay runs on every call with true, even if nothing was saved, in which case all
        // four sizes are 0.
        if (b) {
            // Emulate previously "lost" event
            super.onSizeChanged(savedWidth, savedHeight, savedOldWidth, savedOldHeight);
        }
    }
}
