package unnamed;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;

import com.synolor.pehd.activity.PeContactDetailActivity;
import com.synolor.pehd.activity.PeContactManageActivity;

/**
 * Swiping to another contact page makes that contact the current one, here and in the list.
 */
public class ContactPageChangeListener implements ViewPager.OnPageChangeListener {
	final PeContactDetailActivity activity;

	public ContactPageChangeListener(PeContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		PeContactDetailActivity.setCurrentPosition(activity, position);
		Integer detailId = (Integer) PeContactDetailActivity.getContactIds(activity).get(position);
		PeContactDetailActivity.setContactDetailId(activity, detailId);
		// Phone contacts are listed by data row; editing needs the contact the row belongs to.
		if (PeContactDetailActivity.getContactType(activity) == 103) {
			Cursor cursor = activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
					new String[] { "contact_id" }, "_id =?", new String[] { String.valueOf(detailId) }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					PeContactDetailActivity.setContactId(activity, Integer.valueOf(cursor.getInt(0)));
				}
				cursor.close();
			}
		}
		if (PeContactManageActivity.getContactView() != null) {
			PeContactManageActivity.getContactView().onSelect(detailId.intValue());
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
