package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import javax.mail.internet.MailDateFormat;

import org.apache.james.mime4j.EOLConvertingInputStream;
import org.apache.james.mime4j.MimeStreamParser;

/**
 * A MIME message: headers, body (text, multipart or nested message), and the local state kept
 * with it (uidl, size, flags).
 */
public class MimeMessage2 extends BaseResultListener implements ResultData {

	/** Characters of the body text kept as snippet. */
	private static final int SNIPPET_LENGTH = 50;

	private String uidl;
	private String baseUidl;
	private String size;
	private boolean downloaded;
	private boolean stored = true;
	private FlagSet flags = new FlagSet();

	public MimeMessage2() {
	}

	/**
	 * Parses a whole message from the stream; the result carries the given uidl when it is not
	 * null.
	 */
	public MimeMessage2 parse(InputStream in, String uidl) throws IOException, MailException {
		MimeTreeBuilder builder = new MimeTreeBuilder();
		MimeStreamParser parser = new MimeStreamParser();
		parser.setContentHandler(builder);
		try {
			parser.parse(new EOLConvertingInputStream(in));
		} catch (RuntimeException e) {
			throw new MailException("Failed to parse message", e);
		}
		MimeMessage2 root = builder.getRoot();
		if (uidl != null) {
			root.setUidl(uidl);
		}
		return root;
	}

	public ResultData getBody() throws MailException {
		return body;
	}

	public String getContentType() throws MailException {
		return getText();
	}

	public String getMimeType() throws MailException {
		return MimeDecoder.getHeaderParam(getContentType(), null).trim().toLowerCase();
	}

	private EmailAddress[] getAddresses(String name) {
		String value = getHeader(name);
		if (value == null) {
			return new EmailAddress[0];
		}
		EmailAddress[] addresses = EmailAddress.parseLenient(MimeDecoder.stripLineBreaks(value));
		for (int i = 0; i < addresses.length; i++) {
			String personal = addresses[i].getPersonal();
			if (personal != null && personal.indexOf("=?") != -1) {
				try {
					addresses[i] = new EmailAddress(addresses[i].getAddress(), MimeDecoder.decodeWords(personal));
				} catch (UnsupportedEncodingException e) {
					addresses[i].setPersonal(MimeDecoder.decodeWords(personal));
				}
			}
		}
		return addresses;
	}

	private void setAddresses(String name, EmailAddress[] addresses) {
		if (addresses == null || addresses.length == 0) {
			headers.removeHeader(name);
		} else {
			setHeader(name, EmailAddress.joinFormatted(addresses));
		}
	}

	public EmailAddress[] getFrom() throws MailException {
		return getAddresses("From");
	}

	public void setFrom(EmailAddress from) {
		setAddresses("From", from == null ? null : new EmailAddress[] { from });
	}

	public EmailAddress[] getRecipients(RecipientType type) throws MailException {
		return getAddresses(headerName(type));
	}

	public void setRecipients(RecipientType type, EmailAddress[] addresses) {
		setAddresses(headerName(type), addresses);
	}

	private static String headerName(RecipientType type) {
		if (type == RecipientType.CC) {
			return "Cc";
		} else if (type == RecipientType.BCC) {
			return "Bcc";
		}
		return "To";
	}

	public EmailAddress[] getReplyTo() throws MailException {
		return getAddresses("Reply-To");
	}

	public void setReplyTo(EmailAddress[] replyTo) {
		setAddresses("Reply-To", replyTo);
	}

	public String getSubject() throws MailException {
		return MimeDecoder.decodeHeaderValue(getHeader("Subject"));
	}

	public void setSubject(String subject) {
		setHeader("Subject", subject);
	}

	public Date getSentDate() throws MailException {
		String date = getHeader("Date");
		if (date == null) {
			return null;
		}
		try {
			return new MailDateFormat().parse(MimeDecoder.stripLineBreaks(date));
		} catch (ParseException e) {
			return null;
		}
	}

	public void setSentDate(Date date) {
		if (date != null) {
			setHeader("Date", new MailDateFormat().format(date));
		}
	}

	/** The addresses of the list, comma separated. */
	public static String toAddressString(EmailAddress[] addresses) {
		return EmailAddress.join(addresses);
	}

	/**
	 * A reply to this message: To is Reply-To (or From); a reply to all adds the other To
	 * recipients to To and the Cc recipients to Cc, leaving out myAddress.
	 */
	public MimeMessage2 createReply(boolean replyAll, String myAddress) throws MailException {
		MimeMessage2 reply = new MimeMessage2();
		ArrayList<EmailAddress> to = new ArrayList<EmailAddress>();
		EmailAddress[] replyTo = getReplyTo();
		addAddresses(to, replyTo.length > 0 ? replyTo : getFrom(), null, null);
		ArrayList<EmailAddress> cc = new ArrayList<EmailAddress>();
		if (replyAll) {
			addAddresses(to, getRecipients(RecipientType.TO), myAddress, null);
			addAddresses(cc, getRecipients(RecipientType.CC), myAddress, to);
		}
		reply.setRecipients(RecipientType.TO, to.toArray(new EmailAddress[to.size()]));
		reply.setRecipients(RecipientType.CC, cc.toArray(new EmailAddress[cc.size()]));
		String subject = getSubject();
		if (subject != null) {
			reply.setSubject(subject);
		}
		return reply;
	}

	private static void addAddresses(ArrayList<EmailAddress> list, EmailAddress[] addresses, String skip,
			ArrayList<EmailAddress> other) {
		for (EmailAddress address : addresses) {
			if (skip != null && skip.equalsIgnoreCase(address.getAddress())) {
				continue;
			}
			if (list.contains(address) || (other != null && other.contains(address))) {
				continue;
			}
			list.add(address);
		}
	}

	public String getUidl() {
		return uidl;
	}

	public void setUidl(String uidl) {
		this.uidl = uidl;
	}

	public String getBaseUidl() {
		return baseUidl;
	}

	public void setBaseUidl(String baseUidl) {
		this.baseUidl = baseUidl;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getTotalSize() {
		return size;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	/** True once the whole message has been downloaded. */
	public boolean isComplete() {
		return downloaded;
	}

	public boolean hasContent() {
		return body != null;
	}

	public void setStored(boolean stored) {
		this.stored = stored;
	}

	public FlagSet getFlags() {
		return flags;
	}

	/** Adds this message's flags to the given set. */
	public void applyFlags(FlagSet target) {
		target.addFlags(flags);
	}

	/** The read-receipt request (Disposition-Notification-To), or null. */
	public String getReceiptRequest() {
		return getHeader("Disposition-Notification-To");
	}

	/** True for a high-priority message (Importance, or X-Priority 1). */
	public boolean isHighPriority() {
		if (getHeader("Importance") != null && getHeader("Importance").trim().equalsIgnoreCase("high")) {
			return true;
		}
		String priority = getHeader("X-Priority");
		return priority != null && priority.trim().startsWith("1");
	}

	public String getOriginalRecipients() throws MailException {
		return MimeDecoder.decodeHeaderValue(getHeader("Original-Recipient"));
	}

	/** Bytes of the decoded body parts held in memory. */
	public int getLocalSize() {
		return bodySize(body);
	}

	private static int bodySize(ResultData data) {
		if (data instanceof TempFileBody) {
			return ((ByteArrayOutputStream) ((TempFileBody) data).getOutputStream()).size();
		}
		if (data instanceof MimeMessage2) {
			return bodySize(((MimeMessage2) data).body);
		}
		int total = 0;
		if (data instanceof AbstractItemList) {
			AbstractItemList list = (AbstractItemList) data;
			for (int i = 0; i < list.getItemCount(); i++) {
				total += bodySize(((MimePart) list.getItem(i)).getBody());
			}
		}
		return total;
	}

	/** The first characters of the body text (plain text preferred to HTML). */
	public String getBodySnippet() throws MailException {
		String text = findText(getText(), body, "text/plain");
		boolean html = false;
		if (text == null) {
			text = findText(getText(), body, "text/html");
			html = text != null;
		}
		if (text == null) {
			return "";
		}
		if (html) {
			text = TextHelper.htmlToPlainText(text);
		}
		text = text.replaceAll("\\s+", " ").trim();
		return text.length() > SNIPPET_LENGTH ? text.substring(0, SNIPPET_LENGTH) : text;
	}

	private static String findText(String contentType, ResultData data, String mimeType) {
		if (data instanceof AbstractItemList) {
			AbstractItemList list = (AbstractItemList) data;
			for (int i = 0; i < list.getItemCount(); i++) {
				MimePart part = (MimePart) list.getItem(i);
				if (part.getDisposition() != null && part.getDisposition().toLowerCase().startsWith("attachment")) {
					continue;
				}
				String text = findText(part.getContentType(), part.getBody(), mimeType);
				if (text != null) {
					return text;
				}
			}
			return null;
		}
		if (!contentType.toLowerCase().trim().startsWith(mimeType)) {
			return null;
		}
		String charset = MimeDecoder.getHeaderParam(contentType, "charset");
		if (data instanceof TextHolder) {
			return ((TextHolder) data).getText();
		}
		if (data instanceof TempFileBody) {
			ByteArrayOutputStream out = (ByteArrayOutputStream) ((TempFileBody) data).getOutputStream();
			try {
				return charset == null ? out.toString() : out.toString(charset);
			} catch (IOException e) {
				return out.toString();
			}
		}
		return null;
	}
}
