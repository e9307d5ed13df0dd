/*
 * Pager adapter for the message reader, building each page from a message cursor row in two forms.
 * A ReaderState holds the message's view-part cursor, addresses and flags; a MailSession holds
 * subject, sender, star and flags. The bind methods fill a ReaderViewHolder kept as the page
 * view's tag and load contacts, body and attachments through PeReaderActivity. They also make the
 * page at the activity's current position the activity's current mail. destroyItem, createView and
 * getItemPosition work together so the current page's view can be kept and reused instead of
 * rebuilt, with shared state reached through PeReaderActivity's static accessors.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeReaderActivity;
import com.synolor.pehd.widget.AttachmentListLayout;
import com.synolor.pehd.widget.ContactButton;
import com.synolor.pehd.widget.ExtendedWebView;
import com.synolor.pehd.widget.WrapLayout;

import java.util.List;

public class ReaderCursorAdapter extends CachedCursorPagerAdapter {
	/**
	 * Owner activity; its current position, current view, caches and handler are read and written
	 * through PeReaderActivity's static accessors.
	 */
	final PeReaderActivity readerActivity;
	/**
	 * Resolver taken from the constructor's context, used by createFirstItem to query a message's
	 * view parts.
	 */
	private ContentResolver resolver;

	public ReaderCursorAdapter(PeReaderActivity paramPeReaderActivity,
			Cursor paramCursor, Context paramContext) {
		super(paramCursor, paramContext, true);
		readerActivity = paramPeReaderActivity;
		resolver = paramContext.getContentResolver();
	}

	/**
	 * Points the part cursor's notifications at the parts URI of this account and message. It then
	 * registers a MessageCursorObserver built with the activity's handler, this state and this
	 * view holder.
	 */
	private void bindNotification(ReaderState paramReaderState,
			ReaderViewHolder paramReaderViewHolder) {
		paramReaderState.cursor.setNotificationUri(
				PeReaderActivity.getResolver(readerActivity),
				PartUris.getMessagePartsUriWithAccount(
						ReaderState.getAccountId(paramReaderState),
						ReaderState.getMessageId(paramReaderState)));
		paramReaderState.cursor.registerContentObserver(new MessageCursorObserver(
				this, PeReaderActivity.getHandler(readerActivity),
				paramReaderState, paramReaderViewHolder));
	}

	// gives the helper listeners access to bindNotification
	static void access$600(ReaderCursorAdapter paramAdapter,
			ReaderState paramReaderState,
			ReaderViewHolder paramReaderViewHolder) {
		paramAdapter.bindNotification(paramReaderState, paramReaderViewHolder);
	}

	/**
	 * Inflates a new page with a fresh ReaderViewHolder as its tag, unless paramInt is the
	 * activity's current position and a current view exists. In that case the kept view, which
	 * destroyItem may have stored, is returned as it is.
	 */
	@Override
	public View createView(Context paramContext, int paramInt) {
		View localView = null;
		if ((paramInt != PeReaderActivity
				.getCurrentPosition(readerActivity))
				|| (PeReaderActivity.getCurrentView(readerActivity) == null)) {
			LayoutInflater localLayoutInflater = readerActivity
					.getLayoutInflater();
			localView = localLayoutInflater.inflate(R.layout.pe_read_item, null);
			// The web view comes from a separate html_part layout inflated with no parent, so it
			// is not attached to localView here.
			ReaderViewHolder localReaderViewHolder = new ReaderViewHolder(
					readerActivity);
			localReaderViewHolder.webView = ((ExtendedWebView) PeReaderActivity
					.getInflater(
							readerActivity)
					.inflate(
							R.layout.html_part,
							null));
			localReaderViewHolder.subjectText = ((TextView) localView
					.findViewById(R.id.btn_show));
			localReaderViewHolder.headerLayout = ((LinearLayout) localView
					.findViewById(R.id.contents));
			localReaderViewHolder.contactButton = ((ContactButton) localView
					.findViewById(R.id.from));
			localReaderViewHolder.toWrapLayout = ((WrapLayout) localView
					.findViewById(R.id.to));
			localReaderViewHolder.ccWrapLayout = ((WrapLayout) localView
					.findViewById(R.id.cc));
			localReaderViewHolder.dateText = ((TextView) localView
					.findViewById(R.id.bcc));
			localReaderViewHolder.attachmentList = ((AttachmentListLayout) localView
					.findViewById(R.id.reader_attachment));
			ReaderViewHolder.getAttachmentList(localReaderViewHolder).setMode(1);
			localReaderViewHolder.bodyLayout = ((LinearLayout) localView
					.findViewById(R.id.hide_address));
			localReaderViewHolder.footerLayout = ((LinearLayout) localView
					.findViewById(R.id.to_layout));
			localReaderViewHolder.actionLayout = ((LinearLayout) localView
					.findViewById(R.id.cc_layout));
			localReaderViewHolder.avatarView = ((ImageView) localView
					.findViewById(R.id.importanceFlag));
			localReaderViewHolder.attachmentIcon = ((ImageView) localView
					.findViewById(R.id.star));
			localReaderViewHolder.dateText = ((TextView) localView
					.findViewById(R.id.date));
			localReaderViewHolder.attachmentsLayout = ((LinearLayout) localView
					.findViewById(R.id.data_layout));
			localReaderViewHolder.attachmentList = ((AttachmentListLayout) localView
					.findViewById(R.id.reader_attachment));
			localReaderViewHolder.progressBar = ((ProgressBar) localView
					.findViewById(R.id.wait_loading));
			localReaderViewHolder.detailLayout = ((LinearLayout) localView
					.findViewById(R.id.ll_reader_content));
			localReaderViewHolder.timeText = ((TextView) localView
					.findViewById(R.id.bt_reader_attachment));
			localReaderViewHolder.senderText = ((TextView) localView
					.findViewById(R.id.bt_reader_content));
			localReaderViewHolder.starIcon = ((ImageView) localView
					.findViewById(R.id.iv_reader_attachment));
			localReaderViewHolder.flagIcon = ((ImageView) localView
					.findViewById(R.id.iv_reader_content));
			// bindMailView, bindThreadItem, destroyItem and getItemPosition all read the holder
			// back through this tag.
			localView.setTag(localReaderViewHolder);
		} else {
			localView = PeReaderActivity.getCurrentView(readerActivity);
		}
		return localView;
	}

	/**
	 * Builds the ReaderState for one message row. The parts query uses the selection
	 * message='<id>', for example message='42' for _id 42, and the returned cursor stays with the
	 * state until closeMailItem closes it.
	 */
	@Override
	public ReaderState createFirstItem(Context paramContext, Cursor paramCursor,
			int paramInt) {
		long l = paramCursor.getLong(paramCursor.getColumnIndex("_id"));
		Uri localUri = ViewPartUri.getViewPartUri();
		StringBuilder localStringBuilder = new StringBuilder().append("message='")
				.append(l).append("'");
		Cursor localCursor = resolver.query(localUri, null,
				localStringBuilder.toString(), null, null);
		ReaderState localReaderState = new ReaderState(readerActivity);
		// When the activity already holds this message's mail info, its cached content is reused
		// instead of starting empty.
		if ((PeReaderActivity.getMessageId(readerActivity) == l)
				&& (PeReaderActivity.getMailInfo(readerActivity) != null))
			localReaderState.cachedContent = PeReaderActivity.getMailInfo(
					readerActivity).cachedContent;
		localReaderState.cursor = localCursor;
		// An account id above 0 in the activity wins; otherwise the row's own account column is
		// used.
		if (PeReaderActivity.getAccountId(readerActivity) > 0L) {
			localReaderState.accountId = PeReaderActivity.getAccountId(readerActivity);
		} else {
			localReaderState.accountId = paramCursor.getLong(paramCursor
					.getColumnIndex("account"));
		}
		localReaderState.messageId = l;
		localReaderState.messageUri = MessageUris
				.getAllMessageUri(ReaderState.getMessageId(localReaderState));
		localReaderState.toAddresses = PeReaderActivity
				.parseAddressList(readerActivity, paramCursor
						.getString(paramCursor.getColumnIndex("toAddress")));
		localReaderState.ccAddresses = PeReaderActivity
				.parseAddressList(readerActivity, paramCursor
						.getString(paramCursor.getColumnIndex("ccAddress")));
		localReaderState.bccAddresses = PeReaderActivity
				.parseAddressList(readerActivity, paramCursor
						.getString(paramCursor.getColumnIndex("bccAddress")));
		localReaderState.flags = new FlagSet(paramCursor.getInt(paramCursor
				.getColumnIndex("flags")));
		localReaderState.date = paramCursor.getLong(paramCursor
				.getColumnIndex("date"));
		return localReaderState;
	}

	@Override
	public void bindFirstView(Context paramContext, View paramView,
			Object paramObject, int paramInt) {
		ReaderState localReaderState = (ReaderState) paramObject;
		bindMailView(paramContext, paramView, localReaderState, paramInt);
	}

	/**
	 * Binds a full message page. The observer is registered before the early return, so a kept
	 * current view still gets one for this state.
	 */
	public void bindMailView(Context paramContext, View paramView,
			ReaderState paramReaderState, int paramInt) {
		ReaderViewHolder localReaderViewHolder = (ReaderViewHolder) paramView
				.getTag();
		paramReaderState.viewHolder = localReaderViewHolder;
		bindNotification(paramReaderState, localReaderViewHolder);
		// A view already kept as the current view is not reloaded.
		if (paramView == PeReaderActivity.getCurrentView(readerActivity))
			return;
		// Only the page at the current position becomes the activity's mail info and reader views,
		// set together under the buffer lock, and is then marked read.
		if (PeReaderActivity.getCurrentPosition(readerActivity) == paramInt) {
			synchronized (PeReaderActivity.getBuffer(readerActivity)) {
				PeReaderActivity.setMailInfo(readerActivity,
						paramReaderState);
				PeReaderActivity.setReaderViews(readerActivity,
						localReaderViewHolder);
			}
			PeReaderActivity.markAsRead(readerActivity,
					PeReaderActivity.getMailInfo(readerActivity));
		}
		ReaderViewHolder.getAttachmentList(localReaderViewHolder).setMode(1);
		// The first child of the Cc and To wrap layouts gets new SizedLayoutParams(0, 0) before
		// loadContacts runs.
		ReaderViewHolder.getCcWrapLayout(localReaderViewHolder).getChildAt(0)
				.setLayoutParams(new SizedLayoutParams(0, 0));
		ReaderViewHolder.getToWrapLayout(localReaderViewHolder).getChildAt(0)
				.setLayoutParams(new SizedLayoutParams(0, 0));
		PeReaderActivity.loadContacts(readerActivity,
				localReaderViewHolder, paramReaderState, true);
		PeReaderActivity.loadMessageBody(readerActivity,
				localReaderViewHolder, paramReaderState, paramInt);
		PeReaderActivity.loadAttachments(readerActivity,
				localReaderViewHolder, paramReaderState);
		// The ReadStateUpdater is posted to the UI thread. The attachment list, time text and
		// sender text below share one MessageViewClickListener.
		readerActivity.runOnUiThread(new ReadStateUpdater(this,
				paramReaderState, localReaderViewHolder, paramInt));
		MessageViewClickListener localMessageViewClickListener = new MessageViewClickListener(
				this, localReaderViewHolder, paramReaderState);
		ReaderViewHolder.getAttachmentList(localReaderViewHolder)
				.setButtonClickListener(localMessageViewClickListener);
		ReaderViewHolder.getContactButton(localReaderViewHolder)
				.setOnClickListener(readerActivity);
		localReaderViewHolder.timeText
				.setOnClickListener(localMessageViewClickListener);
		localReaderViewHolder.senderText
				.setOnClickListener(localMessageViewClickListener);
	}

	/**
	 * Binds the header page for one MailSession. The holder's messageId and status are set first,
	 * because getItemPosition later compares against them to find this page.
	 */
	public void bindThreadItem(Context paramContext, View paramView,
			MailSession paramMailSession, int paramInt) {
		ReaderViewHolder localReaderViewHolder = (ReaderViewHolder) paramView
				.getTag();
		localReaderViewHolder.messageId = MailSession.getMessageId(paramMailSession);
		localReaderViewHolder.status = MailSession.getStar(paramMailSession);
		// For the kept current view, only the star icon is refreshed: star 1 shows the on image
		// and anything else the off image. The icon is visible only for outbox-type folders.
		if (paramView == PeReaderActivity.getCurrentView(readerActivity)) {
			if (MailSession.getStar(paramMailSession) == 1)
				ReaderViewHolder.getAttachmentIcon(localReaderViewHolder)
						.setImageResource(
								R.drawable.btn_star_big_buttonless_on);
			else
				ReaderViewHolder.getAttachmentIcon(localReaderViewHolder)
						.setImageResource(
								R.drawable.btn_star_big_buttonless_off);
			if (MailTypeRules.isOutboxType(PeReaderActivity
					.getFolderType(readerActivity)))
				ReaderViewHolder.getAttachmentIcon(localReaderViewHolder)
						.setVisibility(View.VISIBLE);
			else
				ReaderViewHolder.getAttachmentIcon(localReaderViewHolder)
						.setVisibility(View.GONE);
		} else {
			PeReaderActivity.bindHeader(readerActivity, localReaderViewHolder,
					paramMailSession);
			// At the current position, the session becomes the activity's message info. Its
			// subject, with CR chars removed, is set on the view returned by stopAccountCheck.
			if (PeReaderActivity.getCurrentPosition(readerActivity) == paramInt) {
				PeReaderActivity.setMessageInfo(readerActivity,
						paramMailSession);
				PeReaderActivity
						.getMailHome(readerActivity)
						.stopAccountCheck()
						.setText(paramMailSession.subject.replace("\r", ""));
				// ask once per message whether to send the requested read receipt
				if ((MailSession.getFlags(paramMailSession).hasFlag(
						ItemFlag.Bit16))
						&& (!PeReaderActivity.getMessageList(readerActivity)
								.contains(
										Integer.valueOf(MailSession
												.getMessageId(paramMailSession))))) {
					// The id is recorded before the dialog is shown, so a rebind of the same
					// message finds it already in the list.
					PeReaderActivity.getMessageList(readerActivity).add(
							Integer.valueOf(MailSession
									.getMessageId(paramMailSession)));
					AlertDialog.Builder localBuilder = new AlertDialog.Builder(
							readerActivity).setIcon(
							android.R.drawable.ic_dialog_info)
							.setTitle(R.string.dispositon_dialog_title)
							.setMessage(R.string.dispositon_dialog_info);
					localBuilder
							.setPositiveButton(R.string.queding,
									new MarkReadReceiptClickListener(this,
											paramMailSession))
							.setNegativeButton(R.string.quxiao,
									new SendReceiptClickListener(this,
											paramMailSession))
							.create().show();
				}
			}
			// One ReaderClickListener2 serves the subject text and the attachment icon, while the
			// contact button uses the activity itself as its listener.
			ReaderClickListener2 localReaderClickListener2 = new ReaderClickListener2(
					this, localReaderViewHolder, paramMailSession);
			ReaderViewHolder.getSubjectText(localReaderViewHolder)
					.setOnClickListener(localReaderClickListener2);
			ReaderViewHolder.getAttachmentIcon(localReaderViewHolder)
					.setOnClickListener(localReaderClickListener2);
			ReaderViewHolder.getContactButton(localReaderViewHolder)
					.setOnClickListener(readerActivity);
		}
	}

	/**
	 * Releases a ReaderState by closing its part cursor through closeMailItem.
	 */
	@Override
	public void releaseFirst(Context paramContext, Object paramObject) {
		ReaderState localReaderState = (ReaderState) paramObject;
		closeMailItem(paramContext, localReaderState);
	}

	/**
	 * Synchronized, and skips a cursor that is null. It closes the part cursor of the
	 * ReaderState.
	 */
	public synchronized void closeMailItem(Context paramContext,
			ReaderState paramReaderState) {
		if (paramReaderState.cursor != null)
			paramReaderState.cursor.close();
	}

	public void clearThreadItem(Context paramContext,
			MailSession paramMailSession) {
	}

	/**
	 * Builds the MailSession for one message row, choosing the account the same way
	 * createFirstItem does.
	 */
	@Override
	public MailSession createSecondItem(Context paramContext,
			Cursor paramCursor, int paramInt) {
		MailSession localMailSession = new MailSession(readerActivity);
		if (PeReaderActivity.getAccountId(readerActivity) <= 0L) {
			localMailSession.accountId = paramCursor.getLong(paramCursor
					.getColumnIndex("account"));
		} else {
			localMailSession.accountId = PeReaderActivity
					.getAccountId(readerActivity);
		}
		localMailSession.messageId = paramCursor.getInt(paramCursor
				.getColumnIndex("_id"));
		localMailSession.messageUri = MessageUris
				.getAllMessageUri((long) MailSession.getMessageId(localMailSession));
		// The subject is encoded and then decoded as MIME words. Any exception leaves subject
		// null, which the check below turns into an empty string.
		try {
			localMailSession.subject = MimeDecoder.decodeWords(AddressHelper
					.encodeWord(paramCursor.getString(paramCursor
							.getColumnIndex("subject"))));
		} catch (Exception localException3) {
		}
		if (TextUtils.isEmpty(localMailSession.subject))
			localMailSession.subject = "";
		List localList = PeReaderActivity
				.parseAddressList(readerActivity, paramCursor.getString(paramCursor
						.getColumnIndex("fromAddress")));
		MailSession.setStar(localMailSession, paramCursor.getInt(paramCursor
				.getColumnIndex("star")));
		localMailSession.flags = new FlagSet(paramCursor.getInt(paramCursor
				.getColumnIndex("flags")));
		// Only the first parsed From address becomes the sender; with a null or empty list, sender
		// stays unset.
		if ((localList != null) && (localList.size() > 0))
			localMailSession.sender = ((EmailAddress) localList.get(0));
		localMailSession.date = paramCursor.getLong(paramCursor
				.getColumnIndex("date"));
		return localMailSession;
	}

	/**
	 * Releasing a MailSession goes to clearThreadItem, whose body is empty, so nothing is freed
	 * here.
	 */
	@Override
	public void releaseSecond(Context paramContext, Object paramObject) {
		MailSession localMailSession = (MailSession) paramObject;
		clearThreadItem(paramContext, localMailSession);
	}

	@Override
	public void bindSecondView(Context paramContext, View paramView,
			Object paramObject, int paramInt) {
		MailSession localMailSession = (MailSession) paramObject;
		bindThreadItem(paramContext, paramView, localMailSession, paramInt);
	}

	/**
	 * Before the base class removes the page, a view at the activity's last position is kept as
	 * the current view. This happens when the cached message id for that position equals the
	 * holder's messageId; createView then returns that view for the current position instead of
	 * inflating a new one.
	 */
	@Override
	public synchronized void destroyItem(ViewGroup paramViewGroup,
			int paramInt, Object paramObject) {
		if ((paramObject != null)
				&& (paramInt == PeReaderActivity
						.getLastPosition(readerActivity))) {
			View localView = (View) paramObject;
			ReaderViewHolder localReaderViewHolder = (ReaderViewHolder) localView
					.getTag();
			Long localLong = (Long) PeReaderActivity
					.getMailCache(readerActivity).get(paramInt);
			if ((localReaderViewHolder != null)
					&& (localLong != null)
					&& (localLong.longValue() == localReaderViewHolder.messageId))
				PeReaderActivity.setCurrentView(readerActivity, localView);
		}
		super.destroyItem(paramViewGroup, paramInt, paramObject);
	}

	/**
	 * Finds where a page view now belongs by searching the loaded window around the current
	 * position. With current position 5, offscreen limit 1 and 10 cached ids, positions 4 to 6 are
	 * checked. A match needs the same message id and a loaded star value equal to the holder's
	 * status.
	 */
	@Override
	public int getItemPosition(Object paramObject) {
		if (cursorValid) {
			ReaderViewHolder localReaderViewHolder = (ReaderViewHolder) ((View) paramObject)
					.getTag();
			long l = localReaderViewHolder.messageId;
			int j = localReaderViewHolder.status;
			int k = PeReaderActivity.getViewCache(readerActivity).size();
			int n = PeReaderActivity.getPager(readerActivity)
					.getOffscreenPageLimit();
			int i1;
			if (PeReaderActivity.getCurrentPosition(readerActivity) - n > 0)
				i1 = PeReaderActivity.getCurrentPosition(readerActivity) - n;
			else
				i1 = 0;
			int i2;
			// The upper bound clamps to k - 1; with current position 9, limit 1 and 10 ids, the
			// search stops at 9.
			if (PeReaderActivity.getCurrentPosition(readerActivity) + n < k - 1)
				i2 = PeReaderActivity.getCurrentPosition(readerActivity) + n;
			else
				i2 = k - 1;
			// look for the page among the loaded ones around the current position
			for (; i1 <= i2; i1++) {
				if ((((Long) PeReaderActivity.getViewCache(readerActivity)
						.get(i1)).longValue() == l)
						&& (MailSession.getStar((MailSession) loadItem(i1,
								new FolderBindCallback(this,
										localReaderViewHolder))) == j))
					return i1;
			}
		}
		// -2 is PagerAdapter.POSITION_NONE, telling the pager the view is no longer present. It is
		// returned when the cursor is not valid or no page in the window matches.
		return -2;
	}
}
