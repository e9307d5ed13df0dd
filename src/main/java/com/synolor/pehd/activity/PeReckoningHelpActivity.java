/*
 * Shows the help layout pe_reckoning_help_activity, using the shared BaseActivity setup and
 * nothing else.
 */
package com.synolor.pehd.activity;

import android.os.Bundle;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseActivity;

public class PeReckoningHelpActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pe_reckoning_help_activity);
	}

}
