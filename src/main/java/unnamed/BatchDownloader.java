/*
 * Runs the download of one message's attachments. Attachment rows for the account and message are
 * read from the content provider and kept only when flag Bit11 is set and their download status is
 * among the requested values. The kept rows are then either listed by file name in dialogs or
 * handed to MailTaskDispatcher together with a MessageDispatcher built from this instance. Parts
 * taken on by startDownloads are collected in the downloading list, which removeDownloads later
 * walks, and both lock on that list. Progress is reported by posting messages, with the part as
 * payload, to a FolderTaskHandler.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BatchDownloader {
	private static final Logger LOG=Logger.create("BatchDownloadAttachment");
	ProgressDialog waitingDialog;
	/**
	 * Parts taken on by startDownloads; the list is also the lock for every access to it, and
	 * entries are added but never removed in this class.
	 */
	ArrayList downloading=new ArrayList();

	/**
	 * Message codes for the handler; each post method sets one of them as what and the part as
	 * obj.
	 */
	private final int MSG_START = 1, MSG_ADD_TASK = 2, MSG_FAILED = 3, MSG_FINISHED = 4;
	Handler handler = new FolderTaskHandler(this);

	/**
	 * Lists the file names of parts with status 0 or 1 in an info dialog; both buttons are wired
	 * to the same cancelListener.
	 */
	public void showUnfinishedDialog() {
		ArrayList list = queryByStatus(0, 1);
		final String[] parts = toNames(list);
		new AlertDialog.Builder(context)
				.setTitle("提示：附件未下载完成").setIcon(android.R.drawable.ic_dialog_info).setItems(parts, null)
				.setPositiveButton("下载附件", cancelListener)
				.setNegativeButton("取消", cancelListener).show();
	}

	/**
	 * Builds an array sized to the list and filled in iteration order; every element must be a
	 * MailPart or the cast throws.
	 */
	private String[] toNames(ArrayList list) {
		String str[] = new String[list.size()];
		int i = 0;
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			MailPart p = (MailPart) iter.next();
			str[i++] = p.fileName;
		}

		return str;
	}

	private DialogInterface.OnClickListener cancelListener = new FolderDialogClickListener(this);
	private ProgressDialog downloadDialog = null;
	private MessageDispatcher observer;

	/**
	 * Returns the parts of this message whose Bit11 flag is set and whose download_status equals
	 * any value in s; with no values given nothing matches and the list is empty. For example,
	 * queryByStatus(0, 1) keeps rows with status 0 or 1 and drops a row with status 2.
	 */
	private ArrayList queryByStatus(int... s) {
		ArrayList list = new ArrayList();
		ContentResolver resolver = this.context.getContentResolver();
		Cursor cursor = null;
		try {
			// Account and message ids are joined into the selection as plain numbers, so every
			// cursor row already belongs to this message.
			cursor = resolver.query(ViewAttachmentUris.getViewAttUri(),
					null, "account=" + accountId
							+ " AND message="
							+ messageId, null, null);
			while (cursor.moveToNext()) {
				int flags = cursor.getInt(cursor.getColumnIndexOrThrow("flags"));
				FlagSet flagSet = new FlagSet(flags);
				int downloadStatus = cursor.getInt(cursor
						.getColumnIndex("download_status"));
				if (flagSet.hasFlag(ItemFlag.Bit11)) {
					boolean match = false;
					for (int i : s) {
						if (downloadStatus == i) {
							match = true;
							break;
						}
					}
					if (match) {
						MailPart part = new MailPart(resolver,cursor);
						list.add(part);
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including a null cursor from the provider, ends the scan; parts
			// gathered until then are still returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private void postStart(MailPart part) {
		Message msg = this.handler.obtainMessage();
		msg.what = MSG_START;
		msg.obj = part;
		this.handler.sendMessage(msg);
	}

	/**
	 * Forwards to the private postStart, so code outside the class can post a start message for a
	 * part.
	 */
	static void access$800(BatchDownloader downloader, MailPart part) {
		downloader.postStart(part);
	}

	final void postUpdate(MailPart part) {
		Message msg = this.handler.obtainMessage();
		msg.what = MSG_ADD_TASK;
		msg.obj = part;
		this.handler.sendMessage(msg);
	}

	final void postFailure(MailPart part) {
		Message msg = this.handler.obtainMessage();
		msg.what = MSG_FAILED;
		msg.obj = part;
		this.handler.sendMessage(msg);
	}
	Context context;
	long accountId;
	long messageId;
	MailOperationCallback callback;


	public BatchDownloader(Context context2, long accountId,
			long messageId, MailOperationCallback callback) {
		this.context = context2;
		this.accountId = accountId;
		this.messageId = messageId;
		this.callback = callback;
		// The observer is built from this instance and passed to every MailTaskDispatcher call
		// below.
		this.observer = new MessageDispatcher(this);
	}

	/**
	 * Reports whether any Bit11-flagged part of the message has a download status in s. The break
	 * only leaves the inner loop, so the scan runs to the end of the cursor even after a match;
	 * once set, has stays true.
	 */
	public static boolean hasAttachmentWithStatus(Context context, long accountId, long messageId, int... s) {
		boolean has = false;
		Cursor cursor = null;
		try {
			Uri uri = PartUris.getMessagePartsUriWithAccount(accountId, messageId);
			cursor = context.getContentResolver().query(uri, null, null, null, null);
			while (cursor.moveToNext()) {
				FlagSet flagSet = new FlagSet(cursor.getInt(cursor.getColumnIndexOrThrow("flags")));
				int downloadStatus = cursor.getInt(cursor.getColumnIndex("download_status"));
				if (flagSet.hasFlag(ItemFlag.Bit11)) {
					for (int i : s) {
						if (i == downloadStatus) {
							has = true;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			// query errors leave the result as found so far
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return has;
	}

	final void showWaitingDialog() {
		this.waitingDialog = new ProgressDialog(context);
		waitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		waitingDialog.setMessage("请等待...");
		waitingDialog.setCancelable(false);
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.show();
	}

	final void dismissWaitingDialog() {
		// The reference is cleared after dismissing, so a second call does nothing.
		if (this.waitingDialog != null) {
			this.waitingDialog.dismiss();
			this.waitingDialog = null;
		}
	}
	/**
	 * Back and outside touches are disabled, so the negative button, handled by
	 * FolderDialogStartListener, is the user's way to leave the dialog.
	 */
	final void showDownloadDialog() {
		this.downloadDialog = new ProgressDialog(context);
		this.downloadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.downloadDialog.setMessage("正在下载附件...");
		this.downloadDialog.setCancelable(false);
		this.downloadDialog.setCanceledOnTouchOutside(false);
		this.downloadDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
				"取消", new FolderDialogStartListener(this));
		downloadDialog.show();
	}

	final void dismissDownloadDialog() {
		if (this.downloadDialog != null) {
			this.downloadDialog.dismiss();
			this.downloadDialog = null;
		}
	}

	/**
	 * Starts or takes over downloads for status-0 parts and takes over known status-1 parts; if
	 * neither status has any part, the callback gets onDownloadFinished at once and nothing else
	 * happens.
	 */
	final void startDownloads() {
		ArrayList ls1 = queryByStatus(0);
		List<MailPart> ls2 = queryByStatus(1);
		if (ls1.size() == 0 && ls2.size() == 0) {
			if (this.callback != null)
				this.callback.onDownloadFinished(accountId, messageId);
			return;
		}

		// Held across both loops so removeDownloads never walks the list while it is being filled.
		synchronized (this.downloading) {
			for (MailPart part : (ArrayList<MailPart>) ls1) {
				MailPart current = AttachmentManager.getInstance(this.context).getById(part.partId);
				// A part already tracked by AttachmentManager is reused: if its download type is
				// not 3 it is switched to 3 and its task cancelled, then this observer is attached
				// with queryTask instead of starting a new download.
				if (current != null) {
					if (current.downloadType.intValue()!=3) {
						current.downloadType = 3;
						MailTaskDispatcher.getInstance(this.context)
								.cancelTask(current.partIndex);
					}
					MailTaskDispatcher.getInstance(this.context).queryTask(
							current.partIndex, this.observer);
					this.downloading.add(current);
					continue;
				}
				// Otherwise a fresh type-3 download starts from the part's message URI, and the
				// index returned by the dispatcher is stored as partIndex for later pause and
				// cancel calls.
				Uri messageUri = PartUris.getMessagePartUri(
						part.accountId, part.messageId,
						Long.valueOf(part.partId));
				part.partIndex = MailTaskDispatcher.getInstance(this.context)
						.downloadMailPartByType(part,
								this.observer, messageUri.toString(), false, 3);
				this.downloading.add(part);
			}
			
			// Status-1 parts are tracked only when AttachmentManager knows them, and unknown ones
			// are skipped; here queryTask runs before cancelTask, and both run only when the type
			// changes to 3.
			for (MailPart part : ls2) {
				MailPart current = AttachmentManager.getInstance(this.context).getById(part.partId);
				if (current != null) {
					if (current.downloadType.intValue()!=3) {
						current.downloadType=3;
						MailTaskDispatcher.getInstance(this.context).queryTask(
								current.partIndex, this.observer);
						MailTaskDispatcher.getInstance(this.context)
								.cancelTask(current.partIndex);
					}
					this.downloading.add(current);
				}
			}
		}
	}

	/**
	 * Cancels, with this observer, the task of every part AttachmentManager holds, not just the
	 * parts in downloading.
	 */
	final void cancelDownloads() {
		List<MailPart> parts = AttachmentManager
				.getInstance(this.context).getAll();
		for (MailPart part : parts) {
			MailTaskDispatcher.getInstance(this.context).cancelTaskWithCallback(
					part.partIndex, this.observer);
		}
	}

	/**
	 * For each tracked part, pauses its task, cancels its download with status 1 through
	 * AttachmentUtil and drops it from AttachmentManager; the downloading list itself keeps its
	 * entries.
	 */
	final void removeDownloads() {
		synchronized (this.downloading) {
			for (MailPart part : (ArrayList<MailPart>) this.downloading) {
				// 停止指定文件的下载
				MailTaskDispatcher.getInstance(this.context).setTaskPaused(part.partIndex, true);
				AttachmentUtil.cancelDownloadWithStatus(this.context
						.getContentResolver(), part.partId, 1);
				AttachmentManager.getInstance(this.context).removeAttachment(part);
			}
		}
	}

}
