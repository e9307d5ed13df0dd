package com.synolor.pehd.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseActivity;

import unnamed.AppConstants;

/**
 * About tab of the "more functions" screen: the application name and its client version.
 */
public class PeAboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pe_about_activity);
		TextView versionView = (TextView) findViewById(R.id.about_version);
		versionView.setText(getString(R.string.about_version_format, AppConstants.CLIENT_VERSION));
	}

}
