/*
 * Builds MIME messages from message rows and part files in the local content provider and stores
 * them in an IMAP folder of the account. configure must run first: it keeps the credentials,
 * creates the mail session used both by the SMTP transport it connects and by every built message,
 * and returns a result code. setImapServer supplies the IMAP endpoint that appendToFolder connects
 * to. sendMessage ties these together: buildMimeMessage assembles headers, recipients, body and
 * attachments, appendToFolder uploads the result, and the row is then marked as appended.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.synolor.pehd.PeApplication;
import com.sun.mail.imap.IMAPFolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.BodyPart;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.apache.http.conn.ConnectTimeoutException;

public class SmtpSender {
	private static final Logger LOG = Logger.create("SyncMessageToSendFolder");
	
    /**
     * Set by configure; used as the sender address and for the IMAP login in appendToFolder.
     */
    private String username;
    private String password;
    
    /**
     * Created by configure and shared by the built messages and the IMAP store.
     */
    private Session session;
    Transport transport = null;
    private String imapHost;
    private int imapPort;
    private boolean imapSsl;
    
    /**
     * Reads every part row of the message and returns each non-body part as a MailPart holding its
     * file path and file name; the list is empty when there is no cursor or only a body row.
     */
    private List queryAttachments(long accountId, long messId) {
    	List mailParts = new ArrayList();
    	
		//query
		Uri partsUri = PartUris.getMessagePartsUriWithAccount(accountId, messId);
		Cursor cursor = PeApplication.appContext.getContentResolver().query(partsUri, null, null, null, null);
		if(null != cursor) {
			String data;
			String flags;
			String fileName;
			while(cursor.moveToNext()) {
				data = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
				flags = cursor.getString(cursor.getColumnIndexOrThrow("flags"));
				fileName= cursor.getString(cursor.getColumnIndexOrThrow("fileName"));
				
				if("0".equals(flags)) { //flags为0的是正文.
					continue;
				}
				
				MailPart mailpart = new MailPart();
				mailpart.path = data;
				mailpart.fileName = fileName;
				
				mailParts.add(mailpart);
			}
			if(!cursor.isClosed()) {
				cursor.close();
			}
		}
		//query end
		
		return mailParts;
    }
    
    /**
     * Builds headers from the message row, then the body part from fillBodyPart, then one part per
     * attachment file. Header errors are swallowed, so a message can come back without recipients,
     * while a body file that cannot be read throws a RuntimeException out of this method.
     */
    private Message buildMimeMessage(long messageId) {
    	MimeMessage readyToSendMessage = new MimeMessage(session) {
    		// Keeps the Message-ID set from the row (xMessageId) when the message is saved.
    		@Override
    		protected void updateMessageID() throws MessagingException {
    			if (getHeader("Message-ID") == null) {
    				super.updateMessageID();
    			}
    		}
    	};
    	
    	//build title begin
    	String subject = "";
		Date date = null;
		String toAddress = "";
		String ccAddress = null;
		String bccAddress = null;
		String xMessageId = "";
		int flags = -1;
		long account = -1l;
		
		Uri messageUri = MessageUris.getAllMessageUri(messageId);
		Cursor cursor = PeApplication.appContext.getContentResolver().query(
				messageUri, null, null, null, null);
		if (null != cursor) {
			// If the URI matches several rows, the last one wins; with no row the defaults stay,
			// including account -1.
			while (cursor.moveToNext()) {
				subject = cursor.getString(cursor.getColumnIndexOrThrow("subject"));
				date = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("date")));

				toAddress = cursor.getString(cursor.getColumnIndexOrThrow("toAddress"));
				ccAddress = cursor.getString(cursor.getColumnIndexOrThrow("ccAddress"));
				bccAddress = cursor.getString(cursor.getColumnIndexOrThrow("bccAddress"));
				account = cursor.getLong(cursor.getColumnIndexOrThrow("account"));
				xMessageId = cursor.getString(cursor.getColumnIndexOrThrow("xMessageId"));
				flags = cursor.getInt(cursor.getColumnIndexOrThrow("flags"));

			}
			
			if(!cursor.isClosed()) {
				cursor.close();
			}
		}
		//build title end

    	try {
			String fromUser = AccountUtil.getFromName(PeApplication.appContext.getContentResolver(), account);
			if(TextUtils.isEmpty(fromUser)) {
				// Without a display name the sender is the bare username; otherwise it is the
				// username with the account's from name as the personal name.
				readyToSendMessage.setSender(new InternetAddress(username));
			}else {
				readyToSendMessage.setSender(new InternetAddress(username,  fromUser));
			}
								
			FlagSet flagSet = new FlagSet(flags);
			// Messages flagged with Bit17 get high-priority headers.
			if(flagSet.hasFlag(ItemFlag.Bit17)) {
				readyToSendMessage.setHeader("X-Priority", "1 (Highest)");
				readyToSendMessage.setHeader("Importance", "High");
				readyToSendMessage.setDisposition("High");
			}
			
			readyToSendMessage.setSubject(subject);			
			readyToSendMessage.setSentDate(date);
			// The stored Message-ID is set here, and the override above keeps it when the message
			// is saved.
			if (!TextUtils.isEmpty(xMessageId)) readyToSendMessage.setHeader("Message-ID", xMessageId); //设置xMessageId
			
			setRecipients(readyToSendMessage, toAddress, ccAddress, bccAddress); 
		} catch (Exception e) {
		}    	
    	
    	MimeMultipart messageBody = new MimeMultipart();
		MimeBodyPart textBody = new MimeBodyPart();
	
		// The body is added first in the multipart, ahead of the attachments.
		fillBodyPart(textBody, account, messageId);
		List attachments = queryAttachments(account, messageId);
		
		try {	

			messageBody.addBodyPart(textBody);
			
			MailPart attachment;
			BodyPart messageAttachment;
			FileDataSource fitachds;
			// The loop's update step adds each attachment part after the body builds it, so one
			// part is added per iteration.
			for(Iterator it = attachments.iterator(); it.hasNext(); messageBody.addBodyPart(messageAttachment)) {
				attachment = (MailPart)it.next();

				messageAttachment = new MimeBodyPart();
				fitachds = new FileDataSource(attachment.path);
				messageAttachment.setDataHandler(new DataHandler(fitachds));
				// The file name is written as an RFC 2047 encoded word in UTF-8.
				messageAttachment.setFileName(MimeUtility.encodeWord(attachment.fileName, "UTF-8", null));
			}

			readyToSendMessage.setContent(messageBody);
		}catch(Exception exception){
		}	// End MimeMultipart
        
		return readyToSendMessage;
    }

    /**
     * The account's own IMAP server, where appendToFolder puts the copies.
     */
    public void setImapServer(String host, int port, boolean useSsl) {
        this.imapHost = host;
        this.imapPort = port;
        this.imapSsl = useSsl;
    }

    /**
     * Opens a new store connection for each call, using imaps when SSL is set, and appends the
     * message to the named folder. Folder and store are closed in finally blocks even when the
     * append fails. Needs configure and setImapServer to have run.
     */
    private void appendToFolder(Message message, String folderName) throws MessagingException{
        
        Store store = session.getStore(imapSsl ? "imaps" : "imap");
        store.connect(imapHost, imapPort, username, password);
        try {
            Folder imapFolder = store.getDefaultFolder().getFolder(folderName);
            imapFolder.open(Folder.READ_WRITE);
            try {
                ((IMAPFolder)imapFolder).appendMessages(new Message[] {message});
            } finally {
                // Closed without expunging.
                imapFolder.close(false);
            }
        } finally {
            store.close();
        }
    }

    /**
     * Loads the first part row flagged "0" and sets its file as HTML content of textBodyPart; with
     * no such row or an empty path, the part is left unset.
     */
    private void fillBodyPart(MimeBodyPart textBodyPart, long account, long messageId){
		String data = "";
		String charSet = "";
		String mimeType = "";
		int msgType = 0; //1 : text/plain
		
		Uri partsUri = PartUris.getMessagePartsUriWithAccount(account, messageId);
		Cursor cursor = PeApplication.appContext.getContentResolver().query(partsUri, null, null, null, null);
		if(null != cursor) {
			boolean found = false;
			while(cursor.moveToNext()) {
				data = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
				String flags = cursor.getString(cursor.getColumnIndexOrThrow("flags"));
				if("0".equals(flags)) { //flags为0的是正文.
					mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mimeType"));
					charSet = cursor.getString(cursor.getColumnIndexOrThrow("charSet"));
					found = true;
					break;					
				}
			}
			// After the loop, data still holds the last non-body row's path, so it is cleared to
			// keep an attachment file from being used as the body.
			if (!found) { //没有正文.
				data = "";
			}
			if(!cursor.isClosed()) {
				cursor.close();
			}
		}		
		
		if ((null != mimeType)
			&& "text/plain".equals(mimeType.toLowerCase().trim())) {
			msgType = 1;
		} //End if
		// A missing or blank charset falls back to UTF-8.
		if (null == charSet || "".equals(charSet.trim())) {
			charSet = "UTF-8";
		}//End if
		
		boolean hasBody = !TextUtils.isEmpty(data);
		try {			
			if (hasBody) {				
				File bodyContentFile = new File(data);
				BufferedReader bufferedReader = new BufferedReader(new FileReader(bodyContentFile));
				StringBuffer bodyContentBuffer = new StringBuffer();
				String line = null;
				try {
				while ((line = bufferedReader.readLine()) != null) {
					bodyContentBuffer.append(line);									
					// readLine strips line ends, so plain text marks each one with \r for the
					// conversion below.
					if (1 == msgType) {
						bodyContentBuffer.append("\r");
					} //End if
				} // End while
				} finally {
					bufferedReader.close();
				}
				
				
				String bodyContent = bodyContentBuffer.toString();
				if (1 == msgType) {
					// Plain text is sent as HTML: it is escaped, then each line end becomes a
					// break, so the lines a<b and c give a&lt;b<br />c<br />.
					bodyContent = TextUtils.htmlEncode(bodyContent).replaceAll("\r", "<br />");
			        								     
				} //End if
				
				textBodyPart.setContent(bodyContent, "text/html; charset=\"" + charSet + "\"");
				textBodyPart.setHeader("MIME-Version", "1.0");
				textBodyPart.setHeader("Content-Type", "text/html; charset=\"" + charSet + "\"");				
			} //End if hasBody.
		} catch (Exception e) {
			// Read errors are rethrown unchecked, so they leave buildMimeMessage and reach the
			// catch in sendMessage.
			throw new RuntimeException(e);
		}		
    }

    /**
     * Normalizes each non-empty address field and sets it as TO, CC or BCC. A comma after the
     * first character means a list parsed with InternetAddress.parse; otherwise the field is a
     * single address. Any error silently stops the remaining steps.
     */
    private void setRecipients(MimeMessage message, String toAddress, String ccAddress, String bccAddress) {
        try{
            if(!TextUtils.isEmpty(toAddress)) {
            	String dealedToAddress = AddressParser.normalizeAddresses(toAddress, 2);
            	if(dealedToAddress.indexOf(',') > 0) {//多个目的地址
            		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(dealedToAddress));
            	}else {//单一目的地址
            		message.setRecipient(Message.RecipientType.TO, new InternetAddress(dealedToAddress));
            	}
            }            

            if(!TextUtils.isEmpty(ccAddress)) {
            	String dealedCcAddress = AddressParser.normalizeAddresses(ccAddress, 2);
            	if(dealedCcAddress.indexOf(',') > 0) {//多个目的地址
            		message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(dealedCcAddress));
            	}else {//单一目的地址
            		message.setRecipient(Message.RecipientType.CC, new InternetAddress(dealedCcAddress));
            	}
            }

            if(!TextUtils.isEmpty(bccAddress)) {
            	String dealedBccAddress = AddressParser.normalizeAddresses(bccAddress, 2);
            	if(dealedBccAddress.indexOf(',') > 0) {//多个目的地址
            		message.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(dealedBccAddress));
            	}else {//单一目的地址
            		message.setRecipient(Message.RecipientType.BCC, new InternetAddress(dealedBccAddress));
            	}
            }
            
            // MimeMessage.getFrom falls back to the Sender header, so this copies the sender set
            // earlier into From.
            Address[] fromAddresses = message.getFrom();
            if(null != fromAddresses && fromAddresses.length > 0) {
            	message.setFrom(fromAddresses[0]);
            }
        }catch (Exception me){
        }
    }

    /**
     * Stores the credentials, creates the session and connects the SMTP transport. Returns 0 on
     * success, 1 on timeout, 2 on authentication failure, 4 when the failure text contains the
     * login-status phrase, and 3 otherwise, including a missing provider.
     */
    public int configure(String hostname, String port, String username, String password, boolean useSSL){
        this.username = username;
        this.password = password;
        Properties props = new Properties();

        props.setProperty("mail.transport.protocol", "smtp");
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.host", hostname);
        props.put("mail.smtp.user", username);
        props.put("mail.smtp.password", password);
        props.put("mail.smtp.timeout", 60000);
        
        // SSL swaps in the SSL socket factory with no plain fallback; the plain branch also sets
        // the socket factory port.
        if (useSSL){
        	props.setProperty("mail.smtp.socketFactory.class","javax.net.ssl.SSLSocketFactory");
        	props.setProperty("mail.smtp.socketFactory.fallback", "false");
        	props.setProperty("mail.smtp.port", port);
            props.setProperty("mail.smtp.socketFactory.port", port);

        }else{
        	props.put("mail.smtp.port", port);
        	props.put("mail.smtp.socketFactory.port", port);
        }
        
        int ret = 3; 
        
        this.session = Session.getInstance(props, new AccountAuthenticator(this, username, password));
        try{
            session.setDebug(false);
            transport = session.getTransport();
            transport.connect(username, password);
            ret = 0;
        }catch (NoSuchProviderException nspex){
        }catch (AuthenticationFailedException me){
            if(me.toString().contains("LOGIN  error user status")){
            	ret = 4;
            }else{
            	ret = 2;
            }
        }catch (MessagingException me){
            if((me.getNextException() instanceof ConnectTimeoutException) 
               || (me.getNextException() instanceof SocketTimeoutException)){
                ret = 1;
            }else{
                if(me.getMessage().toLowerCase().contains("timed out")){
                    ret = 1;
                }else{
                    ret = 3;
                }
            }
        } catch (Exception me){
        	ret = 3;
        }
        return ret;
    }

    /**
     * Closes the transport if it is connected and ignores errors.
     */
    public void disconnect(){
        try {
            if (null != transport && transport.isConnected()) {
            	transport.close();
            }
        }catch (Exception me) {
        }
    }
    
    /**
     * Builds the message, appends it to folderName on the IMAP server, then marks the row through
     * markAppendServer; any failure is printed and leaves the row unmarked.
     */
    public void sendMessage(long messageId, String folderName) {
		try {
			final Message message = buildMimeMessage(messageId);
			appendToFolder(message, folderName);

			MessageUtil.markAppendServer(messageId);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
