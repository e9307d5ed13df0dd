/*
 * Handles a folder-list fetch for one account and stores the result. When event 7 arrives with a
 * list of names, it saves the account first if it is pending and resolves the account's row id. It
 * then prunes the stored folders against the list, ensures the inbox and the other names,
 * broadcasts first_fatch_maill partway through, and adds folders of types 4 and 3 if they are
 * missing. notifyEvent wraps each state change in a TaskEvent that carries the account row id,
 * lets handleResult reset the shared fetch state or post notifications, and then dispatches the
 * event.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synolor.pehd.PeApplication;

import java.util.List;

public class FolderListFetcher extends BaseService {
	
	private static final Logger log = Logger.create("FetchFolderListService");

	/**
	 * Static, so all instances share it; in the code shown it is only ever reset to 0.
	 */
	private static int fetchState = 0;
	private long lastFolderId = -1L;

	private Context context2;
	public FolderListFetcher(Context context, RecordInfo http, TaskCallback cb) {
		super(context, http, cb);
		log.error("FetchFolderListService", "mc username = " + http.source.account);
		this.context2 = context;
	}

	/**
	 * If a row matches the address and parent id, it updates that row's group and password;
	 * otherwise it copies the MailInfo fields into an AccountConfig and saves a new row.
	 */
	private void saveFolder(MailInfo info) {
		ContentResolver resolver = PeApplication.appContext.getContentResolver();
		long groupId = AccountUtil.getIdByAddressAndParent(resolver, info.account, info.folderId);
		if (groupId > 0) {
			AccountUtil.updateGroupAndPassword(resolver, groupId, info.folderName, 1);
		}
		else {
			AccountConfig config = new AccountConfig();
			config.account = info.account;
			config.password = info.folderName;
			config.inHost = info.subject;
			config.inPort = info.type;
			config.outHost = info.displayName;
			config.outPort = info.level;
			config.accountType = info.status;
			config.parentId = info.folderId;
			config.currentGroup = info.order;
			config.displayName = info.label;
			config.title = info.path;
			config.signature = info.remote;
			long id = MailUtil.saveMessage(config);
			ContentValues values = new ContentValues();
			// update group id
			if (info.folderId > 0) {
				values.put("groupid", info.groupId);
			}
			else {
				values.put("groupid", id);
			}
			AccountsProvider.updateWhere(resolver, AccountsProvider.getAccountsUri(), values, "_id=" + String.valueOf(id));
			// When MailSettings reports index 0 for arguments -1 and 1, the rate for the same
			// arguments is set to 3.
			if (MailSettings.getReceiveRateIndex(resolver, -1, 1) == 0) {
				MailSettings.setReceiveRate(resolver, -1, 1, 3);
			}
		}
	}

	private void handleResult(TaskEvent event) {
		switch (event.eventType) {
		case 2:
			fetchState = 0;
			break;
		case 3:
			// Code 104 first clears the account's notification; the error itself is reported only
			// for a found account (id above 0) that is not marked as history.
			if (event.specificCode == 104) {
				NotifyCenter.getInstance(this.context2).cancelAccountNotification(event.accountId);
			}
			if (event.accountId > 0 && !account.source.isHistory) {
				NotifyCenter.getInstance(this.context2).notifyReceiveError(event);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void notifyEvent(int eventType, int specificCode, Object data) {
		String name = account.source.account;
		long folderId = account.source.folderId;
		ContentResolver resolver = PeApplication.appContext.getContentResolver();
		lastFolderId = AccountUtil.getIdByAddressAndParent(resolver, name, folderId);
		// Each event carries the row id just looked up for the account's address and parent.
		TaskEvent event = new TaskEvent(eventType, specificCode, lastFolderId, 12);
		handleResult(event);
		dispatchEvent(event);
	}

	@Override
	public boolean dispatchEvent(int eventType, Object data) {
		switch (eventType) {
		case 7:
			if (data instanceof List) {
				String folderName = account.source.account;
				if (account.pending) {
					saveFolder(account.source);
				}
				long folderId = account.source.folderId;
				ContentResolver resolver = PeApplication.appContext.getContentResolver();
				long id = AccountUtil.getIdByAddressAndParent(resolver, folderName, folderId);
				// Falls back to row id 1 when no account row matches.
				if (id == -1) {
					id = 1;
				}

				List<String> folders = (List<String>) data;
				if (folders != null && folders.size() > 0) {
					// Called with the full fetched list before any folder is ensured.
					MailFolders.deleteFoldersExcept(folders, id);
					for (String folder : folders) {
						
						// Case-insensitive match, so INBOX or Inbox is ensured first and the loop
						// stops at the first match; the loop below ensures it again.
						if(TextUtils.equals(folder.toLowerCase(), "inbox")){
							MailFolders.ensureSystemFolder(folder, id);
							break;
						}
					}
					
					Intent intent = new Intent();
					intent.setAction("first_fatch_maill");
					context2.sendBroadcast(intent);


					for (String folder : folders) {

						// These three names are skipped, and every other fetched name is ensured
						// for the account.
						if (TextUtils.equals("已删除", folder) || TextUtils.equals("病毒文件夹", folder) || TextUtils.equals("星标邮件", folder)) {
							// not save these folders
						}
						else {
							MailFolders.ensureSystemFolder(folder, id);
						}
					}
					// A folder with the given name is added only if the account still has no
					// folder of type 4, or of type 3, after the loop.
					if (!MailFolders.hasFolderOfType(id, 4))
						MailFolders.ensureSystemFolder("草稿箱", id);
					if (!MailFolders.hasFolderOfType(id, 3))
						MailFolders.ensureSystemFolder("已发送", id);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
}
