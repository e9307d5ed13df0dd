package unnamed;

import android.content.ContentValues;

import com.synolor.pehd.PeApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.AuthenticationFailedException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.apache.commons.io.IOUtils;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * SMTP client: connect logs in (same result codes as SmtpSender.configure), sendMail sends one
 * queued mail over that connection.
 */
public class SmtpSender2 {
	private String username;
	private Session session;
	private Transport transport;

	public SmtpSender2() {
	}

	/**
	 * 0 ok, 1 timeout, 2 rejected login, 4 on "LOGIN  error user status", 3 otherwise.
	 */
	public int connect(String host, String port, String username, String password, boolean useSSL) {
		this.username = username;
		Properties props = new Properties();
		props.setProperty("mail.transport.protocol", "smtp");
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.user", username);
		props.put("mail.smtp.port", port);
		props.put("mail.smtp.timeout", 60000);
		props.put("mail.smtp.connectiontimeout", 60000);
		if (useSSL) {
			props.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			props.setProperty("mail.smtp.socketFactory.fallback", "false");
			props.setProperty("mail.smtp.socketFactory.port", port);
		}

		int ret = 3;
		session = Session.getInstance(props, new MailAuthenticator(this, username, password));
		try {
			transport = session.getTransport();
			transport.connect(username, password);
			ret = 0;
		} catch (AuthenticationFailedException e) {
			ret = String.valueOf(e).contains("LOGIN  error user status") ? 4 : 2;
		} catch (MessagingException e) {
			Exception next = e.getNextException();
			if (next instanceof ConnectTimeoutException || next instanceof SocketTimeoutException
					|| (e.getMessage() != null && e.getMessage().toLowerCase().contains("timed out"))) {
				ret = 1;
			}
		} catch (Exception e) {
			ret = 3;
		}
		return ret;
	}

	/**
	 * Sends the mail over the connection; the sender's name is the account's from name. The
	 * Message-ID sent is kept in the row (xMessageId), so the copy in Sent matches it. False on a
	 * failure, so the mail stays queued.
	 */
	public boolean sendMail(OutgoingMail mail, long accountId) {
		try {
			MimeMessage message = new MimeMessage(session);
			String fromName = AccountUtil.getFromName(PeApplication.appContext.getContentResolver(), accountId);
			String sender = mail.sender != null ? mail.sender : username;
			if (fromName == null || fromName.length() == 0) {
				message.setFrom(new InternetAddress(sender));
			} else {
				message.setFrom(new InternetAddress(sender, fromName, "UTF-8"));
			}
			setRecipients(message, Message.RecipientType.TO, mail.toAddress);
			setRecipients(message, Message.RecipientType.CC, mail.ccAddress);
			setRecipients(message, Message.RecipientType.BCC, mail.bccAddress);
			message.setSubject(mail.subject == null ? "" : mail.subject, "UTF-8");
			message.setSentDate(new Date());
			if (mail.important) {
				message.setHeader("X-Priority", "1 (Highest)");
				message.setHeader("Importance", "High");
			}

			String charset = mail.charSet == null || mail.charSet.trim().length() == 0 ? "UTF-8" : mail.charSet;
			String subtype = mail.mimeType != null && mail.mimeType.toLowerCase().contains("html") ? "html" : "plain";
			String text = readBody(mail.bodyPath, charset);
			if (mail.attachments == null || mail.attachments.isEmpty()) {
				message.setText(text, charset, subtype);
			} else {
				MimeMultipart multipart = new MimeMultipart();
				MimeBodyPart textPart = new MimeBodyPart();
				textPart.setText(text, charset, subtype);
				multipart.addBodyPart(textPart);
				for (MailPart attachment : mail.attachments) {
					if (attachment.path == null) {
						continue;
					}
					MimeBodyPart part = new MimeBodyPart();
					part.setDataHandler(new DataHandler(new FileDataSource(attachment.path)));
					String name = attachment.fileName != null ? attachment.fileName : new File(attachment.path).getName();
					part.setFileName(MimeUtility.encodeText(name, "UTF-8", null));
					part.setDisposition(MimeBodyPart.ATTACHMENT);
					multipart.addBodyPart(part);
				}
				message.setContent(multipart);
			}
			message.saveChanges();
			transport.sendMessage(message, message.getAllRecipients());
			ContentValues values = new ContentValues();
			values.put("xMessageId", message.getMessageID());
			PeApplication.appContext.getContentResolver().update(
					MessageUris.getMessageUri(accountId, mail.messageId), values, null, null);
			return true;
		} catch (MessagingException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	private static void setRecipients(MimeMessage message, Message.RecipientType type, String addresses)
			throws MessagingException, IOException {
		if (addresses != null && addresses.trim().length() > 0) {
			InternetAddress[] list = InternetAddress.parse(AddressParser.normalizeAddresses(addresses, 2));
			for (InternetAddress address : list) {
				if (address.getPersonal() != null) {
					// Names are sent as RFC 2047 encoded words.
					address.setPersonal(address.getPersonal(), "UTF-8");
				}
			}
			message.setRecipients(type, list);
		}
	}

	private static String readBody(String path, String charset) throws IOException {
		if (path == null || !new File(path).exists()) {
			return "";
		}
		FileInputStream in = new FileInputStream(path);
		try {
			return IOUtils.toString(in, charset);
		} finally {
			in.close();
		}
	}

	public void disconnect() {
		try {
			if (transport != null && transport.isConnected()) {
				transport.close();
			}
		} catch (Exception e) {
		}
	}
}
