/*
 * A ListView that calls an optional LayoutChangeListener each time its size changes, after
 * ListView has handled the change itself.
 */
package com.synolor.pehd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import unnamed.LayoutChangeListener;

public class AttListView extends ListView {

	private LayoutChangeListener layoutChangeListener;
	
	public AttListView(Context context) {
		super(context);
	}
	
	public AttListView(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	
	public AttListView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(layoutChangeListener != null)
			layoutChangeListener.onLayoutChanged();
	}
	
	 /**
	  * Replaces any earlier listener; passing null stops the callbacks.
	  */
	 public void setOnLayoutChangeListener(LayoutChangeListener changeListener ){
		 this.layoutChangeListener = changeListener;	 
	 }
}
