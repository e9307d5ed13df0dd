/*
 * A LinearLayout whose only constructor passes a null Context to its superclass.
 */
package com.synolor.pehd.activity;

import android.widget.LinearLayout;

public final class PeMailListItem extends LinearLayout
{
    protected PeMailListItem()
    {
    	super(null);
    }
}
