/*
 * Pages through the contact ids held by PeContactDetailActivity, inflating a fresh detail page per
 * position and filling it through bindItem with the contact id and the position. The count is the
 * list size, so an empty list asks for no page.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeContactDetailActivity;

public class ContactDetailPagerAdapter extends
		PagerAdapter {
	final PeContactDetailActivity activity;

	private ContactDetailPagerAdapter(PeContactDetailActivity contactdetailactivity) {
		activity = contactdetailactivity;
	}

	/**
	 * The params argument is not kept; construction is the same as with the activity alone.
	 */
	public ContactDetailPagerAdapter(PeContactDetailActivity contactdetailactivity, ContactDetailParams contactdetailparams) {
		this(contactdetailactivity);
	}

	@Override
	public void destroyItem(View container, int i, Object obj) {
		((ViewPager) container).removeView((View) obj);
	}

	@Override
	public int getCount() {
		return PeContactDetailActivity.getContactIds(activity).size();
	}

	@Override
	public Object instantiateItem(View container,  int i) {
		int j;
		View view;
		// A position past the end falls back to the last id; e.g. with 3 ids, position 3 binds the
		// id at index 2.
		if (i < PeContactDetailActivity.getContactIds(activity).size()) {
			j = ((Integer) PeContactDetailActivity.getContactIds(activity).get(i)).intValue();
		} else {
			j = ((Integer) PeContactDetailActivity.getContactIds(activity).get(PeContactDetailActivity.getContactIds(activity).size() - 1)).intValue();
		}
		view = activity.getLayoutInflater().inflate(R.layout.pe_contact_detail_pager, null);
		PeContactDetailActivity.bindItem(activity, view, j, i);
		((ViewPager) container).addView(view, 0);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view,  Object obj) {
		boolean flag;
		if (view == (View) obj) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}
}
