/*
 * Shows the mail-settings layout pe_set_mail_activity, relying on the shared BaseActivity setup
 * for the rest.
 */
package com.synolor.pehd.activity;

import android.os.Bundle;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseActivity;

public class PeSetMailActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pe_set_mail_activity);
	}

}
