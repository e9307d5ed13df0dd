package com.synolor.pehd.activity;

import android.os.Bundle;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseActivity;

import unnamed.DataReportUtil;

/**
 * Help tab of the "more functions" screen: a static help text. Each visit is counted for the usage
 * report.
 */
public class PeHelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pe_help_activity);
		DataReportUtil.reportHelp();
	}

}
