/*
 * Lets a WebView show a title bar view above the page that scrolls away with the content. On
 * JELLY_BEAN and later, setEmbeddedTitleBarCompat wraps the view in a TitleBarFrame and adds it as
 * a child at (0,0). On older releases it first tries a public setEmbeddedTitleBar through
 * reflection and falls back to the same wrapping. The title bar's height then shifts the vertical
 * scroll extent, the scroll offset and the scrollbar's top, and before JELLY_BEAN it also pushes
 * page drawing down in onDraw.
 */
package com.synolor.pehd.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

import unnamed.TitleBarFrame;
import unnamed.Logger;

/**
 * Webview支持嵌入TitleBar
 */
public class TitleBarWebView extends WebView implements TitleBarDelegate {
	private static final Logger logger = Logger.create("TitleBarWebView");
	private static final String logTag = "" == null ? "TitleBarWebView" : "";

	/** 自定义TitleBar */
	private View embeddedTitleBar;
	/** TitleBar根View */
	private View titleBarView;
	/** 系统WebView getVisibleTitleHeight() 方法 */
	private Method getVisibleTitleHeightMethod;

	private int checkCount = 0;
	private int maxCheckCount = 4;

	private Rect visibleRect = new Rect();
	private Matrix drawMatrix = new Matrix();

	public TitleBarWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadNativeTitleHeightMethod();
	}

	public TitleBarWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadNativeTitleHeightMethod();
	}

	public TitleBarWebView(Context context) {
		super(context);
		loadNativeTitleHeightMethod();
	}

	/**
	 * Starts from the view height and subtracts the horizontal scrollbar only when that bar is
	 * enabled and takes its own space instead of overlaying the content.
	 */
	private int getVisibleHeight() {
		int height = getHeight();
		if (isHorizontalScrollBarEnabled() && !overlayHorizontalScrollbar()) {
			height -= getHorizontalScrollbarHeight();
		}
		return height;
	}

	/**
	 * Returns early when v is already attached, either directly or as the child of the current
	 * frame. Otherwise it removes the old frame and wraps v in a full-width, content-high frame
	 * placed at absolute (0,0). Passing null only detaches.
	 */
	private void attachEmbeddedTitleBar(View v) {
		if (embeddedTitleBar == v || (embeddedTitleBar != null && v != null
				&& v.getParent() == embeddedTitleBar)) {
			return;
		}

		if (embeddedTitleBar != null) {
			removeView(embeddedTitleBar);
		}
		if (v != null) {
			AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);

			TitleBarFrame embeddedView = new TitleBarFrame(this, getContext());
			embeddedView.addView(v, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			addView(embeddedView, lp);

			embeddedTitleBar = embeddedView;
		} else {
			embeddedTitleBar = null;
		}
	}

	/**
	 * If the hidden method is absent, the field stays null and getVisibleTitleHeightCompat
	 * computes the value itself.
	 */
	private void loadNativeTitleHeightMethod() {
		try {
			getVisibleTitleHeightMethod = WebView.class
					.getDeclaredMethod("getVisibleTitleHeight");
		} catch (NoSuchMethodException e) {
			Log.w(logTag,
					"Could not retrieve native hidden getVisibleTitleHeight method");
		}
	}

	@Override
	protected int computeVerticalScrollExtent() {
		// The visible part of the title bar is excluded from the extent, e.g. height 800 with 70
		// px of bar showing gives 730.
		return embeddedTitleBar == null ? super.computeVerticalScrollExtent()
				: getVisibleHeight() - (getVisibleTitleHeightCompat());
	}

	@Override
	protected int computeVerticalScrollOffset() {
		// Offsets are measured from below the title bar and floored at 0, e.g. title 100 with
		// scrollY 30 gives 0 and scrollY 250 gives 150.
		return embeddedTitleBar == null ? super.computeVerticalScrollOffset()
				: Math.max(getScrollY() - getTitleHeight(), 0);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// save/restore keeps the matrix and offset changes made for the title bar from affecting
		// the other children.
		canvas.save();
		boolean ret = false;
		// draw child
		if (child == embeddedTitleBar) {
			// adjust horizontal position according to the scroller position
			int scrollX = getScrollX() - child.getLeft();
			embeddedTitleBar.offsetLeftAndRight(scrollX);
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				drawMatrix.set(canvas.getMatrix());
				drawMatrix.postTranslate(0, -getScrollY());
				canvas.setMatrix(drawMatrix);
			}
		}
		ret = super.drawChild(canvas, child, drawingTime);
		canvas.restore();

		return ret;
	}

	@Override
	public int getTitleHeight() {
		return titleBarView != null ? titleBarView.getHeight() : 0;
	}

	protected int getVisibleTitleHeightCompat() {
		// The reflected method is used only when no frame is attached, and any failure falls
		// through to the computed value.
		if (embeddedTitleBar == null && getVisibleTitleHeightMethod != null) {
			try {
				return (Integer) getVisibleTitleHeightMethod.invoke(this);
			} catch (Exception ex) {
			}
		}
		// Worked cases: title 100 with scrollY 30 gives 70, scrollY 150 gives 0, and scrollY -20
		// counts as 0 and gives 100.
		int visibleHeight = getTitleHeight() - Math.max(0, getScrollY());
		return Math.max(visibleHeight, 0);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			super.onDraw(canvas);
		} else {
			// How many pixels we need to translate all the views.
			canvas.save();
			// Clips to the on-screen area in scrolled coordinates, then translates the page down
			// by the visible title height so the content starts below the bar.
			if (embeddedTitleBar != null) {
				visibleRect.top = getScrollY();
				visibleRect.left = getScrollX();
				visibleRect.right = visibleRect.left + getWidth();
				visibleRect.bottom = visibleRect.top + getHeight(); // The bottom is
														// exclusive.

				canvas.clipRect(visibleRect);
				drawMatrix.set(canvas.getMatrix());
				int offset = getVisibleTitleHeightCompat();
				if (offset < 0) {
					offset = 0;
				}
				drawMatrix.postTranslate(0, offset);
				canvas.setMatrix(drawMatrix);
			}

			super.onDraw(canvas);
			canvas.restore();
		}
	}

	@Override
	protected void onDrawVerticalScrollBar(Canvas canvas, Drawable scrollBar,
			int l, int t, int r, int b) {
		// A negative overscroll moves the top down by its size, and the visible title height is
		// added, e.g. t 0, sy -10 and 100 px visible give 110.
		int sy = getScrollY();
		if (sy < 0) {
			t -= sy;
		}
		t += getVisibleTitleHeightCompat();
		scrollBar.setBounds(l, t, r, b);
		scrollBar.draw(canvas);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// On JELLY_BEAN and later, the first maxCheckCount scroll changes are reset to (0,0).
			// setCheckCount restarts this counting.
			if (checkCount < maxCheckCount) {
				// 前 maxCheckCount 次滚动强制回到顶部
				scrollTo(0, 0);
				checkCount++;
			}
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public void onSetEmbeddedTitleBar(View titleBar) {
		// Leave empty
	}

	public void setCheckCount(int maxCheckCount) {
		this.checkCount = 0;
		this.maxCheckCount = maxCheckCount;
	}

	/**
	 * 设置嵌入式头部布局
	 */
	public void setEmbeddedTitleBarCompat(View v) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			attachEmbeddedTitleBar(v);
		} else {
			try {
				Method setMethod = getClass().getMethod("setEmbeddedTitleBar",
						View.class);
				setMethod.invoke(this, v);
			} catch (Exception ex) {
				Log.d(logTag,
						"Native setEmbeddedTitleBar not available. Starting workaround");
				attachEmbeddedTitleBar(v);
			}
		}
		// Recorded on every path so getTitleHeight follows v. Null makes it 0.
		titleBarView = v;
	}

}
