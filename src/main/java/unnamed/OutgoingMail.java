package unnamed;

import java.util.List;

/**
 * A queued mail as the send queue loads it from the database (SendMailOperation.loadMail) and
 * SmtpSender2 sends it.
 */
public class OutgoingMail {
	public long messageId;
	/** Sender address (the task's "mail_from"); null sends as the logged-in account. */
	public String sender;
	public String subject;
	public String toAddress;
	public String ccAddress;
	public String bccAddress;
	/** File holding the body text, its MIME type and charset. */
	public String bodyPath;
	public String mimeType;
	public String charSet;
	/** Parts with path (file) and fileName. */
	public List<MailPart> attachments;
	/** High importance (flag Bit17). */
	public boolean important;
}
