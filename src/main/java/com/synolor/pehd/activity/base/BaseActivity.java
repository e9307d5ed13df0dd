/*
 * Serves as the base for plain activities. It picks sensor-driven or unspecified orientation from
 * MailUtil.isUnsupported. It keeps this activity's ActivityTracker entry current: registered on
 * create, marked active on resume, inactive on stop and removed on destroy.
 */
package com.synolor.pehd.activity.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import unnamed.ActivityTracker;
import unnamed.MailUtil;

public class BaseActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle bundle){
		super.onCreate(bundle);
		// The orientation is chosen once, right after super.onCreate, and is not changed again
		// here.
		if(MailUtil.isUnsupported()){
			
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			
		}else{
			
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		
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
