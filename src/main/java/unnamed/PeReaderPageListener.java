/*
 * Keeps the reader activity in step with the pager. Scroll callbacks record the scroll state and
 * clear the settled flag. Selecting a page loads that page's cached ReaderState and MailSession
 * from the pager adapter. It then updates the message id, the highlighted mail, the title and the
 * read-receipt prompt.
 */
package unnamed;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeReaderActivity;

public class PeReaderPageListener implements ViewPager.OnPageChangeListener {

    final PeReaderActivity activity;

    public PeReaderPageListener(PeReaderActivity peReaderActivity) {
        this.activity = peReaderActivity;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        PeReaderActivity.setScrollState(this.activity, i);
    }

    @Override
    public void onPageScrolled(int i, float f, int offsetPixels) {
        // Any nonzero pixel offset marks the page as not settled. Nothing in this listener sets
        // the flag back to settled.
        if (offsetPixels != 0) {
            PeReaderActivity.setPageSettled(this.activity, false);
        }
    }

    @Override
    public void onPageSelected(int i) {
        PeReaderActivity.setCurrentPage(this.activity, i);
        // The current view is cleared, so nothing from the previous page stays attached to the new
        // one.
        PeReaderActivity.setCurrentView(this.activity, (View) null);
        // The reader state is read and applied while holding the activity's lock, so other code
        // that uses the same lock does not see a half-switched state.
        synchronized (PeReaderActivity.getLock(this.activity)) {
            PeReaderActivity.setReaderState(this.activity, (ReaderState) PeReaderActivity.getPagerAdapter(this.activity).getFirstCached(PeReaderActivity.getCurrentPage(this.activity)));
            if (PeReaderActivity.getReaderState(this.activity) != null) {
                PeReaderActivity.setMessageId(this.activity, PeReaderActivity.getReaderState(this.activity).messageId);
                PeReaderActivity.applyReaderState(this.activity, PeReaderActivity.getReaderState(this.activity));
            }
        }
        PeReaderActivity.setMailSession(this.activity, (MailSession) PeReaderActivity.getPagerAdapter(this.activity).getSecondCached(PeReaderActivity.getCurrentPage(this.activity)));
        if (PeReaderActivity.getMailSession(this.activity) != null) {
            // When both caches hold an entry, the session's message id replaces the one just taken
            // from the reader state.
            PeReaderActivity.setMessageId(this.activity, (long) MailSession.getMessageId(PeReaderActivity.getMailSession(this.activity)));
            PeReaderActivity.getMailListActivity(this.activity).refreshMailList((long) MailSession.getMessageId(PeReaderActivity.getMailSession(this.activity)));
            if (!TextUtils.isEmpty(PeReaderActivity.getMailSession(this.activity).subject)) {
                // Carriage returns are removed so the subject shows on one line in the title.
                PeReaderActivity.getMailHome(this.activity).stopAccountCheck().setText(PeReaderActivity.getMailSession(this.activity).subject.replace("\r", ""));
            } else {
                PeReaderActivity.getMailHome(this.activity).stopAccountCheck().setText(R.string.item_no_subject);
                // An empty subject is replaced in the session by the no-subject text, so later
                // readers of the session see the same title.
                PeReaderActivity.getMailSession(this.activity).subject = PeReaderActivity.getContext(this.activity).getString(R.string.item_no_subject);
            }
            // Ask once per message whether a requested read receipt should be sent
            if (!MailSession.getFlags(PeReaderActivity.getMailSession(this.activity)).hasFlag(ItemFlag.Bit16) || PeReaderActivity.getPromptedIds(this.activity).contains(Integer.valueOf(MailSession.getMessageId(PeReaderActivity.getMailSession(this.activity))))) {
                return;
            }
            // The id is recorded before the dialog is shown, so paging back to the same message
            // does not prompt again.
            PeReaderActivity.getPromptedIds(this.activity).add(Integer.valueOf(MailSession.getMessageId(PeReaderActivity.getMailSession(this.activity))));
            new AlertDialog.Builder(this.activity).setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.dispositon_dialog_title).setMessage(R.string.dispositon_dialog_info).setPositiveButton(R.string.queding, new ReadReceiptClickListener(this)).setNegativeButton(R.string.quxiao, new ReadStatusClickListener(this)).create().show();
        }
    }
}
