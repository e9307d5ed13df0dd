/*
 * Serves as the base for list screens, with the same setup as the other base classes. It chooses
 * sensor or unspecified orientation from MailUtil.isUnsupported. It registers with ActivityTracker
 * on create, marks itself active on resume and inactive on stop, and unregisters on destroy.
 */
package com.synolor.pehd.activity.base;

import android.app.ListActivity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import unnamed.ActivityTracker;
import unnamed.MailUtil;

public class BaseListActivity extends ListActivity {
	
	@Override
	protected void onCreate(Bundle bundle){
		
		super.onCreate(bundle);
		
		if(MailUtil.isUnsupported()){
			
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			
		}else{
			
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		
		// The tracker entry added here is removed in onDestroy, pairing the two calls.
		ActivityTracker.getInstance().register(this, true);
	}
	
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		ActivityTracker.getInstance().unregister(this);
		
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		ActivityTracker.getInstance().update(this, true);
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		ActivityTracker.getInstance().update(this, false);
	}
}
