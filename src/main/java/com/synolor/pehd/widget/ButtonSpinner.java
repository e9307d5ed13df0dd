package com.synolor.pehd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner whose click goes to a plain click listener instead of opening its dropdown.
 */
public class ButtonSpinner extends Spinner {

    protected OnClickListener mOnClickListener;
    public ButtonSpinner(Context context) {
        super(context);
    }

    public ButtonSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ButtonSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Propagate the click to the {@link OnClickListener} that the user of this
     * class set, bypassing any action taken by the Spinner.
     */
    @Override
    public boolean performClick() {
        boolean handled = false;

        // super.performClick is never called. Without a listener the click is reported as
        // unhandled and no dropdown appears.
        if (null != mOnClickListener) {
            handled = true;
            mOnClickListener.onClick(this);
        }

        return handled;
    }

    /**
     * Set the listener that will be called when the user clicks on this Spinner,
     * instead of letting the {@link Spinner} show the dropdown of choices.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

}
