/*
 * Handles a choice in the home screen's account popup. Picking the account already shown only
 * closes the popup. Any other choice first clears and hides the search input, then switches the
 * account and sends message 5 to the home handler.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeMailHome;

public class MailboxSelectListener implements MenuItemListener {
	final PeMailHome home;
	public MailboxSelectListener(PeMailHome home) {
		this.home=home;
	}

	@Override
	public void onItemSelected(int accountId) {
		if(accountId==PeMailHome.getAccountId(this.home)){
			PeMailHome.getAccountPopup(this.home).dismiss();
			return;
		}else{
			PeMailHome.getSearchView(this.home).setText("");
			PeMailHome.hideSearchInput(this.home);
		}
		// Value 256 selects account 0 with the all-mailbox title and hides refresh; it returns
		// early, leaving the popup open, when account 0 is already shown.
		if (accountId == 256) {
			if(PeMailHome.getAccountId(this.home) == 0L){
				return;
			}
			PeMailHome.setAccountId(this.home, 0L);
			PeMailHome.getAccountNameView(this.home).setText(R.string.att_manager_all_mailbox);
			PeMailHome.getRefreshView(this.home).setVisibility(View.GONE);
		}else if (accountId == 257) {
			PeMailHome.getHandler(this.home).sendEmptyMessage(2);
			return;
		} else {
			PeMailHome.setAccountId(this.home, accountId);
			PeMailHome.getAccountNameView(this.home).setText(AccountUtil.getTitleOrUserName(this.home.getContentResolver(),accountId));
			PeMailHome.getRefreshView(this.home).setVisibility(View.VISIBLE);
		}
		PeMailHome.getHandler(this.home).sendEmptyMessage(5);
		PeMailHome.getAccountPopup(this.home).dismiss();
	}

}
