/*
 * Holds the views of one reader item plus its message id and status, and exposes them through
 * static accessors that take the holder. Fields are package-visible, so code in this package fills
 * them in after construction, and the accessors return them as set, possibly null. Some accessors
 * are aliases: getWebViewContainer returns headerLayout, getLoadingView returns progressBar and
 * getBodyText returns dateText.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synolor.pehd.activity.PeReaderActivity;
import com.synolor.pehd.widget.AttachmentListLayout;
import com.synolor.pehd.widget.ContactButton;
import com.synolor.pehd.widget.ExtendedWebView;
import com.synolor.pehd.widget.WrapLayout;

public class ReaderViewHolder {
	final PeReaderActivity activity;

	/**
	 * Only the activity is set; every view field stays null until assigned.
	 */
	ReaderViewHolder(PeReaderActivity activity) {
			super();
			this.activity = activity;
		}

	ImageView starIcon;
	TextView senderText;
	TextView subjectText;
	TextView dateText;
	TextView timeText;
	ImageView flagIcon;
	ImageView avatarView;
	TextView summaryText;
	ImageView attachmentIcon;
	ContactButton contactButton;
	ProgressBar progressBar;
	WrapLayout toWrapLayout;
	WrapLayout ccWrapLayout;
	
	LinearLayout attachmentsLayout;
	LinearLayout footerLayout;
	LinearLayout headerLayout;
	LinearLayout detailLayout;
	LinearLayout actionLayout;
	LinearLayout bodyLayout;

	AttachmentListLayout attachmentList;
	ExtendedWebView webView;
	/**
	 * messageId and status have no accessor; package code reads and writes them directly.
	 */
	long messageId;
	int status;
	public static WrapLayout getCcWrapLayout(ReaderViewHolder holder){
		return holder.ccWrapLayout;
	}

	public static LinearLayout getActionLayout(ReaderViewHolder holder){
		return holder.actionLayout;
	}

	public static LinearLayout getDetailLayout(ReaderViewHolder holder){
		return holder.detailLayout;
	}

	public static TextView getSubjectText(ReaderViewHolder holder){
		return holder.subjectText;
	}

	public static LinearLayout getBodyLayout(ReaderViewHolder holder){
		return holder.bodyLayout;
	}

	public static WrapLayout getToWrapLayout(ReaderViewHolder holder) {
		return holder.toWrapLayout;
	}
	public static TextView getSummaryText(ReaderViewHolder holder) {
		return holder.summaryText;
	}
	
	public static ProgressBar getProgressBar(ReaderViewHolder holder) {		
		return holder.progressBar;
	}
	
	public static LinearLayout getHeaderLayout(ReaderViewHolder holder) {		
		return holder.headerLayout;
	}
	
	public static ExtendedWebView getWebView(ReaderViewHolder holder) {		
		return holder.webView;
	}
	
	public static ImageView getAvatarView(ReaderViewHolder holder) {		
		return holder.avatarView;
	}
	
	public static LinearLayout getAttachmentsLayout(ReaderViewHolder holder) {		
		return holder.attachmentsLayout;
	}
	
public static ContactButton getContactButton(ReaderViewHolder holder){
	return holder.contactButton;
	}
public static ImageView getAttachmentIcon(ReaderViewHolder holder){
	return holder.attachmentIcon;
}

public static AttachmentListLayout getAttachmentList(ReaderViewHolder holder) {		
	return holder.attachmentList;
}

	/**
	 * The container the web view is added to; it is emptied before each reload.
	 */
	public static LinearLayout getWebViewContainer(ReaderViewHolder holder) {
		// Returns the same object as getHeaderLayout, so anything added to or removed from the
		// container acts on headerLayout.
		return holder.headerLayout;
	}

	/**
	 * Same view as getProgressBar.
	 */
	public static ProgressBar getLoadingView(ReaderViewHolder holder) {
		return holder.progressBar;
	}

	public static LinearLayout getFooterLayout(ReaderViewHolder holder) {
		return holder.footerLayout;
	}

	/**
	 * The date line of the header.
	 */
	public static TextView getBodyText(ReaderViewHolder holder) {
		// Returns dateText, so callers of getBodyText and code using dateText share one view.
		return holder.dateText;
	}
}
