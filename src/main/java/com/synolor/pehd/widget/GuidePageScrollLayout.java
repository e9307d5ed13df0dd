/*
 * Hosts guide pages side by side as children and pages between them with horizontal swipes.
 * onMeasure sizes each child with this layout's own specs and onLayout places the children left to
 * right. Touch handling drags the content with scrollBy, and on release it picks a page by fling
 * speed or by nearest position. snapToScreen starts a Scroller animation that computeScroll
 * replays frame by frame, and it reports the new page index to the registered listener. A fast
 * leftward fling on the last page calls MailUtil.setFirstRun(true), runs
 * ProviderSetup.checkAndSetup and finishes the host, so the context must be an Activity.
 */
package com.synolor.pehd.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import unnamed.GuidePageChangeListener;
import unnamed.MailUtil;
import unnamed.ProviderSetup;

public class GuidePageScrollLayout extends ViewGroup {

    private VelocityTracker        velocityTracker;

    private GuidePageChangeListener viewChangeListener;

    private Scroller               scroller;

    private int                    defaultScreen      = 0;

    /**
     * Index of the page the layout is snapped to; onMeasure scrolls to it, and snapToScreen
     * changes it only when a scroll actually starts.
     */
    private int                    currentScreen;

    /**
     * X of the last touch that moved the content; a MOVE that the edge check rejects leaves it
     * unchanged, so the skipped distance is added to the next delta.
     */
    private float                  lastTouchX;

    private Context                context;

    /**
     * Limits the setup-and-finish step to one run, since a single fling delivers many MOVE events
     * past the speed threshold.
     */
    private boolean                finishTriggered    = false;

    public GuidePageScrollLayout(Context context) {
        super(context);
        init(context);
    }

    public GuidePageScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuidePageScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    private void init(Context context) {
        this.context = context;
        currentScreen = defaultScreen;
        scroller = new Scroller(context);
    }

    /**
     * Rejects a drag that would pass either edge: with three children 480 px wide the scroll range
     * is 0 to 960, so at 960 any positive dx is refused. A drag that starts inside the range can
     * still overshoot by part of its delta.
     */
    private boolean canScroll(int dx) {
        if (getScrollX() <= 0 && dx < 0)
            return false;
        if (getScrollX() >= (getChildCount() - 1) * getWidth() && dx > 0)
            return false;
        return true;
    }

    public void SetOnViewChangeListener(GuidePageChangeListener l) {
        this.viewChangeListener = l;
    }

    @Override
    public void computeScroll() {
        // Called during drawing; while the scroller is still animating, it moves to the current
        // offset and requests another frame, which drives the snap animation.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed again only when the bounds change, and GONE children take no
        // horizontal space.
        if (changed) {
            int childeft = 0;
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View childView = getChildAt(i);
                if (childView.getVisibility() != View.GONE) {
                    final int childWidth = childView.getMeasuredWidth();
                    childView.layout(childeft, 0, childeft + childWidth, childView.getMeasuredHeight());
                    childeft += childWidth;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child gets this layout's own specs, so a MATCH_PARENT child makes every page as
            // wide as the layout.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Re-aligns to the current page after a size change; for example, page 2 at 480 px wide
        // scrolls to 960.
        scrollTo(currentScreen * width, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
            }
            // A new touch stops a running snap so the drag continues from wherever the content
            // currently is.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            lastTouchX = x;
            break;
        case MotionEvent.ACTION_MOVE:
        {
            int velocityX = 0;

            if (velocityTracker != null) {
                velocityTracker.addMovement(event);
                // Units of 1000 give pixels per second, and a negative value means the finger is
                // moving left.
                velocityTracker.computeCurrentVelocity(1000);
                velocityX = (int) velocityTracker.getXVelocity();
            }
            // A leftward fling faster than 600 px/s while on the last page ends the guide.
            if (velocityX < -600 && (currentScreen + 1) >= getChildCount()) {  //finish guide page when last page slide to left
                MailUtil.setFirstRun(true);
                if (!finishTriggered) {
                    finishTriggered = true;
                    ProviderSetup.checkAndSetup((Activity) context);
                    ((Activity) context).finish();
                }
            }
            // A finger moving left gives a positive delta, which scrolls toward later pages.
            int deltaX = (int) (lastTouchX - x);
            if (canScroll(deltaX)) {
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                lastTouchX = x;
                scrollBy(deltaX, 0);
            }
            break;
        }
        case MotionEvent.ACTION_UP:
        {
            int velocityX = 0;

            if (velocityTracker != null) {
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                velocityX = (int) velocityTracker.getXVelocity();
            }
            // On release, a rightward fling over 600 px/s goes back one page and a leftward one
            // goes forward one page, within bounds; otherwise the nearest page wins.
            if (velocityX > 600 && currentScreen > 0) {
                snapToScreen(currentScreen - 1);
            } else if (velocityX < -600 && currentScreen < getChildCount() - 1) {
                snapToScreen(currentScreen + 1);
            } else {
                snapToDestination();
            }
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            break;
        }
        case MotionEvent.ACTION_CANCEL:
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            break;
        default:
            break;
        }
        // Every event is consumed so that the whole gesture reaches this view.
        return true;
    }

    public void snapToDestination() {
        final int screenWidth = getWidth();
        // Rounds to the nearest page: with width 480, scrollX 700 gives (700+240)/480 = 1 and
        // scrollX 730 gives 970/480 = 2.
        final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
        snapToScreen(destScreen);
    }

    public void snapToScreen(int whichScreen) {
        // Clamps the index to the existing pages, so -1 becomes 0 and an index past the end
        // becomes the last page.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        // When the content is already aligned, nothing happens and the listener is not called.
        if (getScrollX() != (whichScreen * getWidth())) {
            final int delta = whichScreen * getWidth() - getScrollX();
            // The duration is twice the distance in milliseconds, so a full 480 px page takes 960
            // ms.
            scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
            currentScreen = whichScreen;
            invalidate();
            if (viewChangeListener != null) {
                viewChangeListener.onViewChange(currentScreen);
            }
        }
    }
}
