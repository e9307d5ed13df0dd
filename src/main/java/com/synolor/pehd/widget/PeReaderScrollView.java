/*
 * A vertical ScrollView that will not take over gestures moving more sideways than vertically.
 * onInterceptTouchEvent records where each gesture starts and compares later moves against the
 * system touch slop.
 */
package com.synolor.pehd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * Reader界面自定义的ScrollView，用于禁用左右滑动动作。
 *
 */
public class PeReaderScrollView extends ScrollView {

    /**
     * Minimum horizontal travel, in pixels, before a move counts as sideways; read once from
     * ViewConfiguration.
     */
    private int touchSlop;
    float downX;
    float downY;

    public PeReaderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = getTouchSlop();
    }

    private int getTouchSlop() {
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        return vc.getScaledTouchSlop();
    }

    /**
     * Overriding these as public lets outside code read the scroll offset and range; both simply
     * delegate.
     */
    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    /**
     * Example: with a slop of 16, a start at (100, 200) and a move to (140, 210), dx is 40, which
     * exceeds both 16 and dy (10). So false is returned and the move goes to the child instead of
     * scrolling.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float mx = ev.getX();
                float my = ev.getY();

                float dx = mx - downX;
                float dy = my - downY;

                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    // ignore horizontal operation
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
