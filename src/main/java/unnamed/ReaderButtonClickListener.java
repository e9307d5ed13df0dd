/*
 * Routes the reader's action buttons by view id. Reply, reply-all and forward first report through
 * DataReportUtil and then call a PeReaderActivity helper. Delete opens a confirmation dialog
 * without reporting.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeReaderActivity;

public class ReaderButtonClickListener implements View.OnClickListener {
	final PeReaderActivity activity;
	
	public ReaderButtonClickListener(PeReaderActivity ac) {
		activity = ac;
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mail_reply:
			DataReportUtil.reportReply();
			PeReaderActivity.replyMail(activity);
			break;
		case R.id.mail_reply_all:
			DataReportUtil.reportReplyAll();
			PeReaderActivity.editDraft(activity);
			break;
		case R.id.mail_forward:
			DataReportUtil.reportForward();
			PeReaderActivity.sendReply(activity);
			break;
		case R.id.mail_delete:
			// The switch has no default branch, so any other id does nothing.
			PeReaderActivity.showDeleteDialog(activity);
		}
		
	}
	
}
