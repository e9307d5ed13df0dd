/*
 * Lays children out left to right and starts a new row when the next child would pass the
 * available width. onMeasure measures each child with an AT_MOST width and adds up row heights. It
 * also stores the tallest child height in the lineHeight field, so onLayout, which reuses the
 * children's measured sizes and that field, depends on a measure pass having run first. Spacing
 * after each child comes from its SizedLayoutParams.
 */
package com.synolor.pehd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import unnamed.SizedLayoutParams;

public class WrapLayout extends ViewGroup {

    /**
     * Written by onMeasure as the tallest child height plus its vertical spacing; onLayout moves
     * every wrapped row down by this one value.
     */
    private int lineHeight;

    public WrapLayout(Context context) {
        super(context);
    }

    public WrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
        // The casts in onMeasure and onLayout assume that every child carries SizedLayoutParams.
        return p instanceof SizedLayoutParams;
    }

    @Override
    protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new SizedLayoutParams(1, 1);
    }

    /**
     * Children inflated from XML (the row label) get no spacing, as the reader later sets for them.
     */
    @Override
    public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new SizedLayoutParams(0, 0);
    }

    // Layout
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = getChildCount();
        final int maxWidth = right - left;
        int childLeft = this.getPaddingLeft();
        int childTop = this.getPaddingTop();

        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                final SizedLayoutParams lp = (SizedLayoutParams) child.getLayoutParams();

                // Example: with maxWidth 100, no padding and children 40 wide with spacing 10, the
                // first child goes at x 0 and the second at x 50. The third wraps (100 + 40 > 100)
                // to x 0, one lineHeight lower. The horizontal spacing added after each child
                // counts in the next fit test.
                if (childLeft + childWidth > maxWidth) {

                    childLeft = this.getPaddingLeft();
                    childTop += lineHeight;

                }
                child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                childLeft += childWidth + lp.horizontalSpacing;
            }
        }
    }

    // Measure
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The wrap logic needs a width bound; this check only runs when Java assertions are
        // enabled.
        assert (MeasureSpec.getMode(widthSpec) != MeasureSpec.UNSPECIFIED);

        int widthWithinLimit = MeasureSpec.getSize(widthSpec) - this.getPaddingLeft() - this.getPaddingRight();
        int heightWithinLimit = MeasureSpec.getSize(heightSpec) - this.getPaddingTop() - this.getPaddingBottom();

        int childCount = this.getChildCount();
        int lineWidth = this.getPaddingLeft();
        int height = 0;
        int lineHeight = 0;

        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != GONE) {
                final SizedLayoutParams lp = (SizedLayoutParams) child.getLayoutParams();
                // Children get the inner height as an AT_MOST bound only when this layout is
                // itself AT_MOST; otherwise, EXACTLY included, they are measured unbounded.
                int childHeightSpec = MeasureSpec.getMode(heightSpec) == MeasureSpec.AT_MOST ? MeasureSpec.makeMeasureSpec(heightWithinLimit, MeasureSpec.AT_MOST) : MeasureSpec.makeMeasureSpec(0,
                        MeasureSpec.UNSPECIFIED);

                child.measure(MeasureSpec.makeMeasureSpec(widthWithinLimit, MeasureSpec.AT_MOST), childHeightSpec);

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight() + lp.verticalSpacing;
                // lineHeight keeps the tallest child seen so far and is not reset on a wrap, so
                // later rows use the running maximum.
                lineHeight = Math.max(lineHeight, childHeight);
                if (lineWidth + childWidth > widthWithinLimit) {
                    lineWidth = this.getPaddingLeft();
                    // On a wrap, the finished row's height is added before the child is counted on
                    // the new row; the last row is added after the loop.
                    height += lineHeight;
                }

                lineWidth += childWidth + lp.horizontalSpacing;
            }
        }

        this.lineHeight = lineHeight;

        // UNSPECIFIED takes the content height, AT_MOST takes it only when it is below the limit,
        // and EXACTLY keeps the given inner height. Example: rows totalling 80 under AT_MOST 120
        // with no padding give 80.
        if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED) {
            heightWithinLimit = height + lineHeight;
        } else if ((MeasureSpec.getMode(heightSpec) == MeasureSpec.AT_MOST) && (height + lineHeight < heightWithinLimit)) {
            heightWithinLimit = height + lineHeight;
        }

        this.setMeasuredDimension(widthWithinLimit + this.getPaddingLeft() + this.getPaddingRight(),
                heightWithinLimit + this.getPaddingTop() + this.getPaddingBottom());
    }
}
