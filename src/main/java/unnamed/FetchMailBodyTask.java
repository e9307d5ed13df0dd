/*
 * When an event of type 2 carries a StringHolder path, this service parses that file as a MIME
 * message, writes it over the message at the account's message URI and sets the message's Bit0
 * flag. The outcome is kept in pending. notifyEvent then sends the caller's event unchanged, or,
 * after a failed download, an event of type 3 with result -1, and resets pending. Every event uses
 * the account timestamp as task id and kind 14.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class FetchMailBodyTask extends BaseService {
	private static final Logger logger = Logger.create("FetchMailBodyService");

	/**
	 * Starts true, so events sent before any body download pass through unchanged.
	 */
	private boolean pending = true;

	protected FetchMailBodyTask(Context context, RecordInfo account, TaskCallback callback) {
		super(context, account, callback);
	}

	private boolean downloadBody(StringHolder tmpHolder) {
		boolean result = false;
		Uri uri = null;
		FileInputStream localStream = null;
		try {
			localStream = new FileInputStream(tmpHolder.value);
			// 解析EML文件 开始
			MimeMessage2 localMimeMsg = new MimeMessage2();
			// available() on a freshly opened file stream gives the bytes left to read, which is
			// used here as the message size.
			String size = String.valueOf(localStream.available());
			localMimeMsg = localMimeMsg.parse(localStream, null);
			localMimeMsg.setUidl(account.values.getAsString("extmail_uid"));
			localMimeMsg.setSize(size);
			localMimeMsg.setDownloaded(true);
			// 解析EML文件 结束

			// 数据库更新
			String messageUriStr = account.values.getAsString("extmail_messageurl");
			// A missing or empty URI returns false. The finally block still closes the stream.
			if (messageUriStr == null || "".equals(messageUriStr)) {
				return false;
			}
			uri = Uri.parse(messageUriStr);
			MailStorage storage = MailStorage.getInstance(context);
			storage.updateMessage(localMimeMsg, Uri.parse(messageUriStr));

			// 更新信件标志
			List<String> PathSegments = uri.getPathSegments();
			// Path segments 1 and 2 are read as folder id and message id. For example, a path
			// /m/5/42 gives folder 5 and message 42.
			long folderId = Long.parseLong(PathSegments.get(1));
			long messageId = Long.parseLong(PathSegments.get(2));

			FlagSet localFlagSet = new FlagSet(MessageUtil.getFlags(
					this.context.getContentResolver(), folderId, messageId));
			// Flags are written back only when Bit0 was not already set.
			if (!localFlagSet.hasFlag(ItemFlag.Bit0)) {
				localFlagSet.addFlag(ItemFlag.Bit0);
				MessageUtil.updateFlags(context.getContentResolver(), uri,
						localFlagSet.getFlags(), false);
			}
			result = true;
		} catch (IOException e) {
		} catch (MailException e) {
		} finally {
			if (localStream != null) {
				try {
					localStream.close();
				} catch (IOException e) {
				}
			}
		}

		return result;
	}

	@Override
	public void notifyEvent(int eventType, int resultCode, Object data) {
		long taskId = account.timestamp;
		TaskEvent event = new TaskEvent(eventType, resultCode, taskId, 14);
		if (!this.pending) {
			// 正文处理失败时改发类型3的事件
			event = new TaskEvent(3, -1, taskId, 14);
			this.pending = true;
		}
		dispatchEvent(event);
	}

	@Override
	public boolean dispatchEvent(int eventType, Object data) {
		// Other event types or payloads leave pending as it was. The method returns true in every
		// case.
		if (eventType == 2 && data instanceof StringHolder)
			this.pending = downloadBody((StringHolder) data);

		return true;
	}

}
