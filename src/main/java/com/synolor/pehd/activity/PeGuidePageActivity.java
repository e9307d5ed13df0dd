package com.synolor.pehd.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseActivity;
import com.synolor.pehd.widget.GuidePageScrollLayout;

import unnamed.GuideClickListener;
import unnamed.GuidePageChangeListener;

/**
 * First-run guide: pages side by side, a dot per page under them. The button on the last page, or
 * a fling past it, leaves the guide for the mail home.
 */
public class PeGuidePageActivity extends BaseActivity implements GuidePageChangeListener {

	private ViewGroup indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pe_guide_page_activity);

		GuidePageScrollLayout pages = (GuidePageScrollLayout) findViewById(R.id.guide_pages);
		pages.SetOnViewChangeListener(this);
		indicator = (ViewGroup) findViewById(R.id.guide_indicator);
		findViewById(R.id.to_main).setOnClickListener(new GuideClickListener(this));
		onViewChange(0);
	}

	/**
	 * The dot of the shown page is the selected one.
	 */
	@Override
	public void onViewChange(int screen) {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			indicator.getChildAt(i).setSelected(i == screen);
		}
	}
}
