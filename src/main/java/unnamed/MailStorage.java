/*
 * Maps MIME messages and their parts to rows behind a ContentResolver and reads them back.
 * buildMessageValues and buildPartValues turn a message or part into ContentValues. updateMessage
 * drives a full save: it updates the message row, replaces its part rows through
 * replaceMessageParts, storePart and saveMessageBody, and then recomputes the message flags from
 * the part count. Part bodies buffered in memory are copied into each row's output stream only
 * after the row exists, because that stream is opened on the row's uri.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * DAO for store, retrieve, query messages.
 * 
 */
public class MailStorage {
	final private Context context;
	final private ContentResolver resolver;

	/**
	 * Builds part row values from the part's headers. The file name comes from the disposition's
	 * filename parameter, or from the Content-Type name parameter when there is no disposition.
	 * Bit11 is set for a named part without a disposition, or for a disposition of type
	 * attachment. Bit12 stays clear only when no size is known, the part reports itself complete
	 * and isComplete is true.
	 */
	private final ContentValues buildPartValues(final MimePart part, boolean isComplete) {
		final ContentValues values = new ContentValues();
		final FlagSet flags = new FlagSet();

		final String disposition = part.getDisposition();
		String dispositionType = null;
		String fileName = null;
		if (disposition != null) {
			dispositionType = MimeDecoder.getHeaderParam(disposition, null);
			fileName = MimeDecoder.getHeaderParam(disposition, "filename");
		} else {
			final String name = part.getContentType();
			fileName = getHeaderParameter(name, "name");
			if (fileName != null) {
				flags.addFlag(ItemFlag.Bit11);
			}
		}

		if (dispositionType != null && dispositionType.equalsIgnoreCase("attachment")) {
			flags.addFlag(ItemFlag.Bit11);
		}

		final String cid = part.getContentId();
		if (cid != null) {
			values.put("cid", cid);
		}
		int size = part.getSize();
		// When getSize returns -1 the body size is tried instead; if that is also negative, the
		// size column and its Bit12 are skipped.
		if (size == -1) {
			size = part.getBodySize();
		}
		if (size >= 0) {
			values.put("size", size);
			flags.addFlag(ItemFlag.Bit12);
		}
		if (!part.isComplete()) {
			flags.addFlag(ItemFlag.Bit12);
		}
		if (!isComplete) {
			flags.addFlag(ItemFlag.Bit12);
		}

		values.put("flags", flags.getFlags());

		final String encoding = part.getEncoding();
		// The content type is lowercased before the lookup, so the stored charset is lowercase
		// too: text/plain; charset=UTF-8 yields utf-8.
		final String charSet = getHeaderParameter(part.getContentType().toLowerCase(), "charset");

		// The file name is decoded only when present, and a null name is stored as null.
		values.put("fileName", fileName == null ? fileName : MimeDecoder.decodeHeaderValue(fileName));
		if (part.getMimeType() == null) {
			values.put("mimeType", "text/plain");
		} else {
			values.put("mimeType", part.getMimeType());
		}
		values.put("encoding", encoding);
		if (charSet != null) {
			values.put("charSet", charSet);
		}
		return values;
	}

	/**
	 * Builds the message row values. A MailException from any getter stops the header copy at that
	 * point, but the values already put are kept and the flag and star columns are still written.
	 */
	private final ContentValues buildMessageValues(MimeMessage2 message, final boolean includeBody) {
		final ContentValues values = new ContentValues();
		try {
			final EmailAddress[] sender = message.getFrom();
			values.put("fromAddress", EmailAddress.join(sender));
			values.put("fromName", EmailAddress.joinDisplayNames(sender));
			EmailAddress[] to = message.getRecipients(RecipientType.TO);
			values.put("toAddress", EmailAddress.join(to));
			values.put("toName", EmailAddress.joinDisplayNames(to));
			EmailAddress[] cc = message.getRecipients(RecipientType.CC);
			values.put("ccAddress", EmailAddress.join(cc));
			EmailAddress[] bcc = message.getRecipients(RecipientType.BCC);
			values.put("bccAddress", EmailAddress.join(bcc));
			values.put("replyTo", EmailAddress.join(message.getReplyTo()));

			values.put("subject", message.getSubject());
			values.put("sort_subject", TextHelper.stripReplyPrefix(message.getSubject()));

			final Date date = message.getSentDate();
			if (date != null) {
				values.put("date", date.getTime());
			}
			values.put("uidl", message.getUidl());
			final String Size = message.getTotalSize();
			// totalSize arrives as a string and is parsed to an Integer; a null value leaves the
			// column unset.
			if (Size != null)
				values.put("totalSize", Integer.valueOf(Size));
			// With includeBody false the snippet is written as an empty string rather than left
			// out, so an update overwrites any stored snippet.
			if (includeBody)
				values.put("bodySnippet", message.getBodySnippet());
			else
				values.put("bodySnippet", "");
			values.put("localSize", message.getLocalSize());

			String otifiedRecipients = message.getOriginalRecipients();
			if (otifiedRecipients != null) {
				values.put("originalrecipients", otifiedRecipients);
			}
			values.put("baseUidl", message.getBaseUidl());
		} catch (MailException e) {
			e.printStackTrace();
		}

		// Keep flags
		final FlagSet flags = new FlagSet();
		// TextUtils.isEmpty treats null and empty alike, so only a non-empty receipt request adds
		// Bit16.
		final boolean receiptRequested = !TextUtils.isEmpty(message.getReceiptRequest());
		if (receiptRequested) {
			flags.addFlag(ItemFlag.Bit16);
		}

		final boolean highPriority = message.isHighPriority();
		if (highPriority) {
			flags.addFlag(ItemFlag.Bit17);
		}
		// Runs after the receipt-request and priority bits are added, so the message acts on a set
		// that already holds them.
		message.applyFlags(flags);

		values.put("flags", flags.getFlags());
		// star is reset to 0 on every build, so updateMessageRow clears any star on the stored
		// row.
		values.put("star", 0);
		return values;
	}

	/**
	 * Read unicode text from uri resource.
	 */
	public static final String readText(final ContentResolver resolver, final Uri uri, final String charset) {
		// A null uri yields an empty string while an I/O failure yields null, so callers can tell
		// the two cases apart.
		if (uri == null) {
			return "";
		}

		InputStream in = null;
		try {
			final byte[] bytes;
			in = resolver.openInputStream(uri);
			// The stream is read to its end.
			bytes = ShortcutUtils.readStream(in);

			String result;
			// UTF-8 in any letter case goes through decodeUtf8. Other charsets use the String
			// constructor, where an unknown name throws UnsupportedEncodingException; that is an
			// IOException, so the method returns null.
			if (charset.toLowerCase().equals("utf-8")) {
				result = decodeUtf8(bytes);
			} else {
				result = new String(bytes, charset);
			}
			return result;

		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads at most byteCount bytes of text, and a byteCount of 0 means no cap. The length starts
	 * from the stream's available() count, and there is no trailing-character trimming as in
	 * readText.
	 */
	public static final String readTextLimited(final ContentResolver resolver, final Uri uri, final String charset,
			final int byteCount) {
		if (uri == null) {
			return "";
		}

		InputStream in = null;
		try {
			final byte[] bytes;
			in = resolver.openInputStream(uri);
			// may return null
			if (in == null) {
				return "";
			}
			int count = in.available();
			// Example: if available() is 500 and byteCount is 200, 200 bytes are read; with
			// byteCount 0 or 800, all 500 are read.
			if (byteCount != 0 && byteCount < count) {
				count = byteCount;
			}

			bytes = new byte[count];
			in.read(bytes);
			return new String(bytes, charset);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Line breaks are removed and the value is split on semicolons. With a key, the first segment
	 * whose trimmed text starts with that key (case-insensitive) gives the text after its first
	 * equals sign, with surrounding double quotes removed. For example, text/plain; name="a.txt"
	 * with key name gives a.txt, and a null key gives text/plain.
	 */
	private String getHeaderParameter(String headerValue, String name) {
		if (headerValue == null) {
			return null;
		}
		headerValue = headerValue.replaceAll("\r|\n", "");

		final String[] parts = headerValue.split(";");
		if (name != null) {
			for (final String s : parts) {
				if (s.trim().toLowerCase().startsWith(name.toLowerCase())) {
					final String[] keyValue = s.split("=", 2);
					String value = keyValue[1].trim();
					if (value.startsWith("\"") && value.endsWith("\"")) {
						value = value.substring(1, value.length() - 1);
					}
					return value;
				}
			}
			return null;
		} else {
			return parts[0];
		}
	}

	/**
	 * Decoding and re-encoding changes the length when the bytes hold a malformed sequence, and
	 * that difference sets how many trailing bytes are dropped. Example: 10 bytes that re-encode
	 * to 11 give diff 3 - 1 = 2, so the first 8 bytes are decoded. Any exception is logged and
	 * yields null.
	 */
	private static String decodeUtf8(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			byte[] backToBytes = new String(data, "UTF-8").getBytes("UTF-8");
			if (data.length != backToBytes.length) {
				// Strip a trailing incomplete multi-byte sequence.
				int diff = 3 - (backToBytes.length - data.length);
				byte[] newData = new byte[data.length - diff];
				System.arraycopy(data, 0, newData, 0, data.length - diff);
				return new String(newData, "UTF-8");
			}
			return new String(data, "UTF-8");
		} catch (Exception e) {
			log.warn(tag, e.getMessage());
			return null;
		}
	}

	private MailStorage(final Context context) {
		this.context = context.getApplicationContext();
		this.resolver = this.context.getContentResolver();
	}

	private static MailStorage instance;

	/**
	 * Rebuilds the shared instance when none exists or when the caller's application context
	 * differs from the stored one. It is synchronized so that concurrent callers agree on one
	 * instance.
	 */
	public static final synchronized MailStorage getInstance(final Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || !appContext.equals(instance.context)) {
			instance = new MailStorage(context);
		}
		return instance;
	}

	/**
	 * Clears Bit12 on the message's part rows, writing back only the rows where it was set. The
	 * cursor's last row is skipped, so with three parts only the first two can change.
	 */
	private void clearFlagOnParts(long accountId, long id) {
		Uri uri = PartUris.getMessagePartsUriWithAccount(accountId, id);
		Cursor cursor = resolver.query(uri, new String[] { "_id", "flags" }, null, null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					if (!cursor.isLast()) {
						long pid = cursor.getLong(0);
						int partFlag = cursor.getInt(1);
						FlagSet partFlagSet = new FlagSet(partFlag);
						if (partFlagSet.hasFlag(ItemFlag.Bit12)) {
							partFlagSet.removeFlag(ItemFlag.Bit12);
							ContentValues newFlagValue = new ContentValues(1);
							newFlagValue.put("flags", partFlagSet.getFlags());
							Uri partUri = PartUris.getMessagePartUri(accountId, id, pid);
							resolver.update(partUri, newFlagValue, null, null);
						}
					}
				}
			} finally {
				cursor.close();
			}
		}
	}

	private final void saveMultipartChildren(final MultipartContentType mp, final long accountId,
			final long messageId, boolean isComplete) throws MailException {
		// Each child goes in with a null partId, so savePartRecord inserts a fresh row for it
		// instead of updating one.
		int count = mp.getItemCount();
		for (int i = 0; i < count; i++) {
			final MimePart multiPart = (MimePart) mp.getItem(i);
			storePart(multiPart, accountId, messageId, null, isComplete);
		}
	}

	private static final String tag = "";
	private static final Logger log = Logger.create("MimeStorage");

	// ////////////////////////////////////////////////////////////////////
	// Common operations

	/** Default projection for db queries. */
	public static final String[] messageColumns = { /* 1 */"_id", /* 2 */"uidl",
			/* 3 */"replyTo", /* 4 */"fromAddress", /* 5 */"toAddress",
			/* 6 */"ccAddress", /* 7 */"bccAddress", /* 8 */"subject",
			/* 9 */"date", /* 10 */"flags", /* 11 */"totalSize",
			/* 12 */"originalUri", /* 13 */"baseUidl", };

	private static final String[] partColumns = { "_id", "mimeType", "charSet",
			"fileName", "encoding", "flags", "_data" };

	/** Read all bytes from given uri and return a byte array. */
	public static final byte[] readBytes(final ContentResolver resolver, final Uri uri) {
		// An IOException is printed and gives a null result; the stream is closed either way.
		InputStream in = null;
		try {
			final byte[] bytes;
			in = resolver.openInputStream(uri);
			bytes = ShortcutUtils.readStream(in);
			return bytes;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * Inserts a part row from the part's own file name, lowercased content type, encoding and file
	 * size, not from parsed headers as savePartRecord does. The stored flags hold Bit11 alone, a
	 * negative download status is left unset, and a null insert result throws MailException.
	 */
	private final Uri insertPartRecord(final MimePart part, final long accountId, final long messageId,
			long partFlags) throws MailException {
		final ContentValues values = new ContentValues();
		values.put("account", accountId);
		values.put("message", messageId);
		values.put("fileName", part.getFileName());
		values.put("mimeType", part.getContentType().toLowerCase());
		values.put("encoding", part.getEncoding());
		values.put("size", part.getFileSize());

		if (part.getDownloadStatus() >= 0) {
			values.put("download_status", part.getDownloadStatus());
		}

		FlagSet partFlagSet = new FlagSet();
		partFlagSet.addFlag(ItemFlag.Bit11);
		values.put("flags", partFlagSet.getFlags());

		if (part.getDataPath() != null)
			values.put("_data", part.getDataPath());

		final Uri uri = resolver.insert(PartUris.getMessagePartsUriWithAccount(accountId, messageId), values);

		if (uri == null) {
			throw new MailException("Failed to save part headers, return null.");
		}
		return uri;
	}

	/**
	 * With a partId, the existing row at that id is updated in place; without one, a new row is
	 * inserted. A non-numeric partId makes Long.valueOf throw NumberFormatException.
	 */
	private final Uri savePartRecord(final MimePart part, final long accountId, final long messageId, String partId,
			boolean isComplete) throws MailException {
		final ContentValues values = buildPartValues(part, isComplete);
		values.put("account", accountId);
		values.put("message", messageId);

		final String cid = part.getContentId();
		final Uri uri;
		if (cid != null) {
			values.put("cid", cid);
			// A part with a content id starts with download_status 0, and storePart writes no data
			// for it.
			values.put("download_status", 0);
		}
		if (partId != null) {
			uri = PartUris.getMessagePartUri(accountId, messageId, Long.valueOf(partId).longValue());
			resolver.update(uri, values, null/* selection */, null/* selectionArgs */);
		} else {
			// On the update path the uri is built locally, so the null check below concerns the
			// insert result.
			uri = resolver.insert(PartUris.getMessagePartsUriWithAccount(accountId, messageId), values);
		}

		if (uri == null) {
			throw new MailException("Failed to save part headers, return null.");
		}
		return uri;
	}

	public Uri insertPart(MimePart part, long accountId, long messageId, long partflags) throws MailException {
		return insertPartRecord(part, accountId, messageId, partflags);
	}

	/** Update inline content in database. */
	public final Uri writePartData(MimePart part, long accountId, long messageId, String partId) throws MailException {

		// Save part to db.
		final Uri uri = savePartRecord(part, accountId, messageId, partId, true);

		if (uri == null) {
			return null;
		}
		// Write content to file store.
		String redirectPath = null;

		// The row's _data value is read back, and the body text is written through the row's uri
		// only when that value is non-empty.
		final Cursor c = resolver.query(uri, new String[] { "_data" }, null, null, null);
		try {
			if (c != null) {
				c.moveToNext();
				redirectPath = c.getString(0);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		if (!TextUtils.isEmpty(redirectPath)) {
			// The body must be a TextHolder or the cast throws ClassCastException. getBytes uses
			// the platform default charset, and write failures leave the row without data.
			TextHolder holder = (TextHolder) part.getBody();
			String body = holder.getText();
			OutputStream out = null;
			try {
				out = resolver.openOutputStream(uri);
				out.write(body.getBytes());
				out.flush();
			} catch (IOException ex) {
				// Ignored
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
		}

		return uri;
	}

	public final Uri storePart(MimePart part, final long accountId, final long messageId, String partId,
			boolean isComplete) throws MailException {
		// Holds the uri of the last row saved. It stays null, and nothing is stored, for a
		// multipart other than multipart/alternative or for a body that is neither multipart nor
		// TempFileBody.
		Uri uri = null;
		if (part.getBody() instanceof MultipartContentType) {
			MultipartContentType mp = (MultipartContentType) part.getBody();

			String contenttype = mp.getTitle();
			// Only multipart/alternative containers are handled, and the returned uri is that of
			// the last child saved.
			if (contenttype.toLowerCase().contains("multipart/alternative")) {

				int count = mp.getItemCount();
				for (int i = 0; i < count; i++) {
					final MimePart multiPart = (MimePart) mp.getItem(i);
					uri = savePartRecord(multiPart, accountId, messageId, partId, isComplete);
					String partCid = multiPart.getContentId();
					// Children with a content id keep only their row. The others have their
					// in-memory bytes copied into the row's stream, which needs getOutputStream to
					// be a ByteArrayOutputStream; open or write failures are printed and the loop
					// continues.
					if (partCid == null) {
						TempFileBody body = (TempFileBody) multiPart.getBody();
						ByteArrayOutputStream os = (ByteArrayOutputStream) (body.getOutputStream());
						try {
							OutputStream partOut = resolver.openOutputStream(uri);
							try {
								os.writeTo(partOut);
							} finally {
								partOut.close();
							}
							os.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} else if (part.getBody() instanceof TempFileBody) {
			uri = savePartRecord(part, accountId, messageId, partId, isComplete);
			String partCid = part.getContentId();
			if (partCid == null) {
				TempFileBody body = (TempFileBody) part.getBody();
				ByteArrayOutputStream os = (ByteArrayOutputStream) (body.getOutputStream());
				try {
					OutputStream partOut = resolver.openOutputStream(uri);
					try {
						os.writeTo(partOut);
					} finally {
						partOut.close();
					}
					os.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return uri;
	}

	public final Uri updateMessage(final MimeMessage2 msg, final Uri msgUri) {
		if (msgUri == null) {
			throw new IllegalArgumentException("null uri");
		}
		// updateMessageRow rewrites the flags column from buildMessageValues, so updateFlags must
		// run after it and after the part replacement whose count it uses.
		updateMessageRow(msg, msgUri);
		int count = replaceMessageParts(msg, msgUri);

		// Path segments 1 and 2 are parsed as the account id and the message id.
		List<String> segs = msgUri.getPathSegments();
		long accountId = Long.parseLong(segs.get(1));
		long id = Long.parseLong(segs.get(2));

		// A Bit4 already on the message is passed as hasPartsToDownload, so updateFlags keeps it
		// set even with fewer than two parts.
		boolean isTop = msg.getFlags().hasFlag(ItemFlag.Bit4);
		boolean hasHtml = msg.hasContent();
		boolean isComplete = msg.isComplete();
		updateFlags(msgUri, isTop, hasHtml, isComplete, count);

		// With two or more parts and a complete message, Bit12 is cleared on every part row except
		// the cursor's last one.
		if (count >= 2) {
			if (msg.isComplete()) {
				clearFlagOnParts(accountId, id);
			}
		}
		return msgUri;
	}

	/**
	 * Fills a given or new message from the row at MessageUris.getAllMessageUri(id), which takes
	 * no account id. Zero rows or more than one row throw MailException. Empty address, subject
	 * and uidl columns leave the fields untouched, only the first from address is used, and the
	 * date is always set.
	 */
	public final MimeMessage2 loadMessage(MimeMessage2 message, long id) throws MailException {
		if (message == null) {
			message = new MimeMessage2();
		}

		final Uri messageUri = MessageUris.getAllMessageUri(id);

		Cursor cursor = resolver.query(messageUri, messageColumns, null, null, null);
		try {
			if (cursor == null || cursor.getCount() != 1) {
				throw new MailException("No mail existed.");
			}
			cursor.moveToFirst();

			String rc = cursor.getString(cursor.getColumnIndexOrThrow("replyTo"));
			if (!TextUtils.isEmpty(rc)) {
				EmailAddress[] addr = EmailAddress.parseLenient(rc);
				message.setReplyTo(addr);
			}
			EmailAddress[] froms = EmailAddress.parseLenient(cursor.getString(cursor
					.getColumnIndexOrThrow("fromAddress")));
			if (froms.length > 0) {
				message.setFrom(froms[0]);
			}

			String to = cursor.getString(cursor.getColumnIndexOrThrow("toAddress"));
			if (!TextUtils.isEmpty(to)) {
				message.setRecipients(RecipientType.TO, EmailAddress.parseLenient(to));
			}

			String cc = cursor.getString(cursor.getColumnIndexOrThrow("ccAddress"));
			if (!TextUtils.isEmpty(cc)) {
				message.setRecipients(RecipientType.CC, EmailAddress.parseLenient(cc));
			}

			String bcc = cursor.getString(cursor.getColumnIndexOrThrow("bccAddress"));
			if (!TextUtils.isEmpty(bcc)) {
				message.setRecipients(RecipientType.BCC, EmailAddress.parseLenient(bcc));
			}

			String subject = cursor.getString(cursor.getColumnIndexOrThrow("subject"));
			if (!TextUtils.isEmpty(subject)) {
				message.setSubject(subject);
			}

			String uidl = cursor.getString(cursor.getColumnIndexOrThrow("uidl"));
			if (!TextUtils.isEmpty(uidl)) {
				message.setUidl(uidl);
			}

			long time = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
			message.setSentDate(new Date(time));

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return message;
	}

	/**
	 * A partId of zero or below throws IllegalArgumentException before any delete.
	 */
	public final void deletePart(long accountId, long messageId, long partId) {
		if (partId <= 0) {
			throw new IllegalArgumentException("partId is null");
		}
		final Uri partUri = PartUris.getMessagePartUri(accountId, messageId, partId);
		this.deleteByUri(partUri);
	}

	public final void deleteByUri(final Uri uri) {
		resolver.delete(uri, null, null);
	}

	/**
	 * Recomputes Bit4, Bit5, Bit6 and Bit10 on top of the row's current flags and leaves the other
	 * bits as stored. Bit4 is set when hasPartsToDownload is true or partsCount exceeds 1:
	 * partsCount 2 sets it, while partsCount 1 clears it unless hasPartsToDownload is true. Bit5
	 * and Bit6 follow hasContent together, and Bit10 follows isComplete. Nothing is written if no
	 * row is read.
	 */
	public final void updateFlags(Uri messageUri, boolean hasPartsToDownload, boolean hasContent, boolean isComplete,
			int partsCount) {
		final Uri uri = messageUri;
		final ContentResolver resolver = context.getContentResolver();
		Cursor c = resolver.query(uri, new String[] { "flags" }, null, null, null);
		try {
			if (c != null && c.moveToNext()) {
				int flags = c.getInt(0);
				FlagSet fs = new FlagSet(flags);

				if (hasPartsToDownload || partsCount > 1) {
					fs.addFlag(ItemFlag.Bit4);
				} else {
					fs.removeFlag(ItemFlag.Bit4);
				}

				if (hasContent) {
					fs.addFlag(ItemFlag.Bit5);
					fs.addFlag(ItemFlag.Bit6);
				} else {
					fs.removeFlag(ItemFlag.Bit5);
					fs.removeFlag(ItemFlag.Bit6);

				}

				if (isComplete) {
					fs.addFlag(ItemFlag.Bit10);
				} else {
					fs.removeFlag(ItemFlag.Bit10);
				}
				MessageUtil.updateFlags(this.resolver, uri, fs.getFlags(), false);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Stores a single-part body as one part row, adding Bit12 when the message has no content, and
	 * then copies the buffered body into that row's stream.
	 */
	public void saveMessageBody(MimeMessage2 message, long accountId, long id) {
		final ContentValues values = new ContentValues();
		values.put("account", accountId);
		values.put("message", id);
		FlagSet fs = new FlagSet();
		if (!message.hasContent()) {
			fs.addFlag(ItemFlag.Bit12);
		}
		values.put("flags", fs.getFlags());

		OutputStream partOut = null;
		// A MailException here is swallowed; an I/O failure is rethrown unchecked, so a part row may
		// be inserted with no data written.
		try {
			values.put("mimeType", message.getMimeType());

			// Here the content type is not lowercased, so the charset keeps the case it was sent
			// in.
			final String charSet = getHeaderParameter(message.getContentType(), "charset");
			if (charSet != null) {
				values.put("charSet", charSet);
			}
			Uri partUri = resolver.insert(PartUris.getMessagePartsUriWithAccount(accountId, id), values);
			TempFileBody body = ((TempFileBody) message.getBody());
			ByteArrayOutputStream os = (ByteArrayOutputStream) (body.getOutputStream());
			partOut = resolver.openOutputStream(partUri);
			os.writeTo(partOut);
			os.close();
		} catch (MailException e) {
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (partOut != null) {
				try {
					partOut.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Reads the existing part ids before writing, so newly inserted rows stay out of the delete
	 * list. If writing throws, the message is marked not stored, 0 is returned and the old rows
	 * remain; otherwise each old row is deleted by _id.
	 */
	public final int replaceMessageParts(final MimeMessage2 message, final Uri msgUri) {
		List<String> segs = msgUri.getPathSegments();
		long accountId = Long.parseLong(segs.get(1));
		long id = Long.parseLong(segs.get(2));

		// Read exist parts id
		final Uri partsUri = PartUris.getMessagePartsUriWithAccount(accountId, id);
		ArrayList<Long> parts = new ArrayList<Long>();
		Cursor c = null;
		int partsCount = 0;
		try {
			c = resolver.query(partsUri, new String[] { "_id" }, null, null, null);
			if (c != null) {
				while (c.moveToNext()) {
					parts.add(c.getLong(0));
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		try {
			// Write new parts
			if (message.getMimeType().contains("multipart/")) {
				final MultipartContentType mp = (MultipartContentType) message.getBody();
				partsCount = mp.getItemCount();
				saveMultipartChildren(mp, accountId, id, message.hasContent());
			} else {
				saveMessageBody(message, accountId, id);
				// A single body counts as 0 parts, so for it updateFlags sets Bit4 only when the
				// message already carries Bit4.
				partsCount = 0;
			}
		} catch (Exception e) {
			message.setStored(false);
			return 0;
		}

		// Delete exist parts
		for (long partId : parts) {
			resolver.delete(partsUri, "_id=" + partId, null);
		}
		return partsCount;
	}

	/**
	 * Works like loadMessage, but the row is addressed by account and message id, and baseUidl is
	 * also restored.
	 */
	public final MimeMessage2 loadMessageByKey(MimeMessage2 message, long accountId, long messageId)
			throws MailException {
		if (message == null) {
			message = new MimeMessage2();
		}

		final Uri messageUri = MessageUris.getMessageUri(accountId, messageId);

		Cursor cursor = resolver.query(messageUri, messageColumns, null, null, null);
		try {
			if (cursor == null || cursor.getCount() != 1) {
				throw new MailException("No mail existed.");
			}
			cursor.moveToFirst();

			String rc = cursor.getString(cursor.getColumnIndexOrThrow("replyTo"));
			if (!TextUtils.isEmpty(rc)) {
				EmailAddress[] addr = EmailAddress.parseLenient(rc);
				message.setReplyTo(addr);
			}
			EmailAddress[] froms = EmailAddress.parseLenient(cursor.getString(cursor
					.getColumnIndexOrThrow("fromAddress")));
			if (froms.length > 0) {
				message.setFrom(froms[0]);
			}

			String to = cursor.getString(cursor.getColumnIndexOrThrow("toAddress"));
			if (!TextUtils.isEmpty(to)) {
				message.setRecipients(RecipientType.TO, EmailAddress.parseLenient(to));
			}

			String cc = cursor.getString(cursor.getColumnIndexOrThrow("ccAddress"));
			if (!TextUtils.isEmpty(cc)) {
				message.setRecipients(RecipientType.CC, EmailAddress.parseLenient(cc));
			}

			String bcc = cursor.getString(cursor.getColumnIndexOrThrow("bccAddress"));
			if (!TextUtils.isEmpty(bcc)) {
				message.setRecipients(RecipientType.BCC, EmailAddress.parseLenient(bcc));
			}

			String subject = cursor.getString(cursor.getColumnIndexOrThrow("subject"));
			if (!TextUtils.isEmpty(subject)) {
				message.setSubject(subject);
			}

			String uidl = cursor.getString(cursor.getColumnIndexOrThrow("uidl"));
			if (!TextUtils.isEmpty(uidl)) {
				message.setUidl(uidl);
			}
			String baseUidl = cursor.getString(cursor.getColumnIndexOrThrow("baseUidl"));
			if (!TextUtils.isEmpty(baseUidl)) {
				message.setBaseUidl(baseUidl);
			}
			long time = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
			message.setSentDate(new Date(time));

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return message;
	}

	/**
	 * Clears Bit12 on the message row; the flags are written back even when the bit was not set.
	 */
	public final void clearFlag(final Uri msgUri) {
		final Uri uri = msgUri;
		final ContentResolver resolver = context.getContentResolver();
		Cursor c = resolver.query(uri, new String[] { "flags" }, null, null, null);
		try {
			if (c != null && c.moveToNext()) {
				int flags = c.getInt(0);
				FlagSet fs = new FlagSet(flags);

				if (fs.hasFlag(ItemFlag.Bit12)) {
					fs.removeFlag(ItemFlag.Bit12);
				}

				MessageUtil.updateFlags(this.resolver, uri, fs.getFlags(), false);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Rewrites the message row with the body snippet included and returns the number of rows
	 * updated.
	 */
	public final int updateMessageRow(final MimeMessage2 msg, final Uri msgUri) {
		if (msgUri == null) {
			throw new IllegalArgumentException("null uri");
		}
		ContentValues values = buildMessageValues(msg, true);
		return context.getContentResolver().update(msgUri, values, null, null);
	}

}
