/*
 * Shows the text returned by MailUtil.getEmnLog in the emn TextView of the pe_emn_log layout when
 * the screen is created.
 */
package com.synolor.pehd.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseActivity;

import unnamed.MailUtil;

public class PeEMNLogActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pe_emn_log);
		TextView emnView = (TextView) findViewById(R.id.emn);
		emnView.setText(MailUtil.getEmnLog());
	}
}
