/*
 * Sends mail for one account, whose id is taken from the inherited account record's timestamp
 * field. dispatchEvent routes three commands: 112 fills an OutgoingMail from the message row and
 * its parts, 115 adds the folder's message ids to a list, and 102 marks a message as sent. Sent
 * messages are recorded in items, which handleOperation attaches to the completion event when the
 * foreground option is on. lastToAddress is written by loadMail and read by sendMailNow, so a
 * message must be loaded before it is sent for its entry to carry its recipients.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.synolor.pehd.PeApplication;

import java.util.ArrayList;
import java.util.List;

public class SendMailOperation extends BaseService {
	private static final Logger LOG=Logger.create("SendMailService");
	private boolean foreground;
	/**
	 * One ListEntry per message sent by sendMailNow, handed as sub-events to the completion
	 * notification.
	 */
	protected ArrayList items=new ArrayList();
	/** Recipients of the mail loaded last (event 112), named by the sent notification. */
	private String lastToAddress = "";
	protected SendMailOperation(Context context2, RecordInfo mData2, TaskCallback callback2) {
		super(context2, mData2, callback2);
		// Reads the foreground option once; it stays false when the key is absent.
		loadOptions();
	}

	/**
	 * Moves the message to the folder of type 3, sets Bit9 and clears Bit8, Bit7 and Bit1,
	 * broadcasts completion, refreshes that folder and records the message with the last loaded
	 * recipients.
	 */
	private void sendMailNow(long messageId) {
		long accountId=account.timestamp;
		ContentResolver resolver = context.getContentResolver();
		long folderId=MailFolders.getFolderIdByType(resolver, accountId, 3);
		Uri messageUri=MessageUris.getMessageUri(accountId, messageId);
		MessageUtil.moveToFolder(resolver, messageUri, folderId, 3);
		FlagSet flagSet=new FlagSet();
		flagSet.addFlag(ItemFlag.Bit8);
		flagSet.addFlag(ItemFlag.Bit7);
		flagSet.addFlag(ItemFlag.Bit1);
		// The first set is added and the second removed, following the parameter order of
		// updateFlags.
		updateFlags(new long[]{messageId}, new FlagSet(ItemFlag.Bit9), flagSet);
		Intent succ = new Intent();
		succ.setAction("complete_to_send_a_mail");
		PeApplication.appContext.sendBroadcast(succ);
		
		String folder = MailFolders.getFolderNameByType(accountId, 3);
		MailTaskDispatcher.getInstance(PeApplication.appContext).fetchFolderWithHistory(null, accountId, false, "", folder, false);
		// If no mail was loaded before, lastToAddress still holds its initial value.
		items.add(new ListEntry(messageId, -1, lastToAddress, 0L));
	}
	/**
	 * Fills result from two queries: the message row for subject, addresses and the Bit17 flag,
	 * then the part rows of this account and message. Nothing is stored when result is null,
	 * lastToAddress included.
	 */
	private void loadMail(OutgoingMail result,String accountId,long messageId){

		Cursor cursor = PeApplication.appContext.getContentResolver().query(
				MessageUris.getAllMessageUri(messageId), null, null, null,
				null);
		String subject = null, toAddress = null, ccAddress = null, bccAddress = null;
		boolean requestRec=false;
		if (cursor != null) {
			// Only the first message row is read.
			if (cursor.moveToNext()) {
				subject = cursor
						.getString(cursor.getColumnIndexOrThrow("subject"));
				toAddress = cursor.getString(cursor
						.getColumnIndexOrThrow("toAddress"));
				ccAddress = cursor
						.getString(cursor.getColumnIndexOrThrow("ccAddress"));
				bccAddress = cursor.getString(cursor
						.getColumnIndexOrThrow("bccAddress"));
				FlagSet fs=new FlagSet(cursor.getInt(cursor
						.getColumnIndexOrThrow("flags")));
				if(fs.hasFlag(ItemFlag.Bit17)){
					requestRec=true;
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		// 加载附件
		Uri uri = PartUris.getMessagePartsUriWithAccount(Long.valueOf(accountId), messageId);
		cursor = PeApplication.appContext.getContentResolver().query(uri, null, null, null, null);
		List<MailPart> attachments=new ArrayList<MailPart>();
		String bodyPath=null;
		String imgMimeType=null;
		String charSet=null;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String partPath = cursor
						.getString(cursor.getColumnIndexOrThrow("_data"));
				String flags = cursor.getString(cursor
						.getColumnIndexOrThrow("flags"));
				String fileName = cursor.getString(cursor
						.getColumnIndexOrThrow("fileName"));
				// A part whose flags text is "0" is the body, and its path, mime type and charset
				// are kept; a later such row overwrites an earlier one. Every other row becomes an
				// attachment carrying only its path and file name.
				if ("0".equals(flags)) {
					imgMimeType=cursor.getString(cursor
						.getColumnIndexOrThrow("mimeType"));
					charSet=cursor.getString(cursor
							.getColumnIndexOrThrow("charSet"));
					bodyPath = partPath;
				} else {
					MailPart record = new MailPart();
					record.path = partPath;
					record.fileName = fileName;
					attachments.add(record);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		if(result!=null){
			result.attachments = attachments;
			result.bodyPath = bodyPath;
			result.subject = subject;
			result.toAddress = toAddress;
			lastToAddress = toAddress;
			result.ccAddress = ccAddress;
			result.bccAddress = bccAddress;
			result.mimeType=imgMimeType;
			result.charSet=charSet;
			result.important=requestRec;
		}
	}
	/**
	 * For each id, reads the current flags, removes removeFlag, adds addFlag and writes the result
	 * back, so a bit present in both sets ends up set; either set may be null to skip it. Example:
	 * flags Bit8 and Bit2 with remove {Bit8} and add {Bit9} give Bit2 and Bit9.
	 */
	private final void updateFlags(long[] messageIds, FlagSet addFlag,FlagSet removeFlag) {
		long accountId=account.timestamp;
		int size = messageIds.length;
		if (size > 0) {
			ContentResolver resolver = context.getContentResolver();
			for (int i = 0; i < size; i++) {
				Uri uri = MessageUris.getMessageUri(accountId, messageIds[i]);
				int flags = MessageUtil.getFlags(resolver,
						accountId, messageIds[i]);				
				FlagSet flagsSet = new FlagSet(flags);	
				if(removeFlag!=null){
					flagsSet.removeFlags(removeFlag);
				}
				if(addFlag!=null){
					flagsSet.addFlags(addFlag);
				}
				flags = flagsSet.getFlags();

				MessageUtil.updateFlags(resolver, uri, flags,
						false);
			}
		}
	}
	private void loadOptions() {
		ContentValues options = account.values;
		if (options.containsKey("option_foreground")) {
			foreground = options.getAsBoolean("option_foreground").booleanValue();
		}
	}

	/**
	 * Acts only when the foreground option is on. Event 1 posts a sync notification with the
	 * account's display name, event 2 replaces the sub-events with items and reports the send
	 * result, and event 3 reports failure. After any event the current id is reset to -1.
	 */
	private void handleOperation(TaskEvent event) {
		if (foreground) {
			switch (event.eventType) {
				case 1:
					if (foreground) {
						String title = AccountUtil.getDisplayName(event.accountId);
						NotifyCenter.getInstance(context).notifyAccountSync(event.accountId, 7, title);
					}

					break;
				case 2:
					NotifyCenter.getInstance(context).cancelSyncNotification(event.accountId);
					// This overwrites the single entry notifyEvent may have attached, so
					// dispatchEvent later sees items.
					event.subEvents=items;
					NotifyCenter.getInstance(context).notifySendResult(event);
					break;
				case 3:
					NotifyCenter.getInstance(context).notifySendFailure(event);
					NotifyCenter.getInstance(context).cancelSyncNotification(event.accountId);
					break;
			}		
			MailUtil.setCurrentId(-1);
		}
	}
	/**
	 * Builds a TaskEvent from the account record. Non-null data becomes one ListEntry of type 1
	 * whose id is the data's text parsed as a long; this throws NumberFormatException when the
	 * text is not a number. Foreground handling runs before the event is passed on.
	 */
	@Override
	public void notifyEvent(int taskId, int event, Object data) {
		int opType = account.type;
		int taskType=account.folderId;
		long accountId = account.timestamp;
		TaskEvent te = new TaskEvent(taskId, event, accountId, opType,taskType);
		if (data != null) {
			ArrayList items = new ArrayList();
			ListEntry entry = new ListEntry();
			entry.id = Long.valueOf(data.toString());
			entry.type = 1;
			items.add(entry);
			te.subEvents = items;
		}
		
		handleOperation(te);
		dispatchEvent(te);
	}
	/**
	 * Appends the account's folder message ids, boxed as Long, to the given list; a null list or a
	 * null id array adds nothing.
	 */
	public void fillIds(List items){
		if(items!=null){
			long[] mailIds = MessageUtil.getFolderMessageIds(context.getContentResolver(), account.timestamp);
			if (mailIds != null) {
				for (long m : mailIds) {
					items.add(m);
				}
			}
		}
	}
	/**
	 * Returns true for every command, including unknown commands and wrong parameter types, which
	 * are ignored.
	 */
	@Override
	public boolean dispatchEvent(int cmd, Object params) {
		if (cmd==112) {
			if (params instanceof OutgoingMail) {
				OutgoingMail result = (OutgoingMail) params;
				loadMail(result, String.valueOf(account.timestamp), result.messageId);
			}
		}else if(cmd==115){
			if (params instanceof List) {
				fillIds((List)params);
			}
		}else if(cmd==102){
			if (params instanceof Long) {
				sendMailNow((Long)params);
			}
		}
		return true;
	}
}
