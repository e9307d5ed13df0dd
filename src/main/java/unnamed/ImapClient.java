/*
 * Reads mail from an IMAP server through JavaMail and turns server messages into MessageHolder
 * items for local storage. connect must succeed first, because it sets the store and the root
 * folder that every other method starts from. loadMessages and fetchMessageByUid close the
 * previously opened folder, open the requested one read-only in currentFolder, and the private
 * fetchers then read it through imapFolder. Which fetcher runs depends on the flag passed to
 * loadMessages and on whether local UID records exist for the folder, with purgeDeletedUids
 * reconciling those records against the server first. First-time and older-message loads are
 * capped at pageSize items.
 */
package unnamed;

import android.content.ContentResolver;
import android.util.Log;

import com.synolor.pehd.PeApplication;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.UIDFolder;

import org.apache.http.conn.ConnectTimeoutException;

public class ImapClient {
	
	private static final Logger LOGGER = Logger.create("com.synolor.pushemail.mail.standard.protocol.ImapProtocol");
	
    /**
     * Upper bound on items from one first-time or older-messages load; a folder of 100 messages
     * first loads numbers 76 to 100.
     */
    private final int pageSize = 25; //邮件列表加载每页显示数目
    
    /**
     * Set by connect and closed by disconnect.
     */
    Store store = null;   
    /**
     * Default folder of the store; every folder lookup starts here, so it stays null until connect
     * succeeds.
     */
    Folder rootFolder = null;   
    /**
     * The folder last opened by loadMessages, fetchMessageByUid or updateFlags; each replaces it,
     * and the first two close the old one before doing so.
     */
    Folder currentFolder = null;

    List pendingList = new ArrayList();
    static Message[] messages = null;
    
    /**
     * The same object as currentFolder cast to IMAPFolder, used by the fetchers for UID lookups.
     */
    IMAPFolder imapFolder;
    
    static boolean loading = false;
    
    ContentResolver resolver = PeApplication.appContext.getContentResolver();
    
    public ImapClient(){
    	
    }

    /**
     * Returns 0 when the store connects, 1 when the host cannot be reached or the attempt times
     * out, 2 when authentication fails, 4 when the authentication error text contains the
     * login-status phrase, and 3 for anything else. On success store and rootFolder are ready for
     * the other methods.
     */
    public int connect(String hostname, String port, String username, String password, boolean useSSL) {
        Properties props = new Properties();

        props.setProperty("mail.transport.protocol", "imap");
        props.put("mail.imap.host", hostname);
        props.put("mail.imap.auth", "true");
        props.put("mail.imap.user", username);
        props.put("mail.imap.password", password);
        props.put("mail.imap.timeout", 60000);

        // With SSL the socket factory becomes the SSL one on the given port, with fallback to a
        // plain socket turned off.
        if (useSSL){
        	props.setProperty("mail.imap.socketFactory.class","javax.net.ssl.SSLSocketFactory");
        	props.setProperty("mail.imap.socketFactory.fallback", "false");
        	props.setProperty("mail.imap.ssl.checkserveridentity", "true");
            props.setProperty("mail.imap.port", port);
            props.setProperty("mail.imap.socketFactory.port", port);
            
        }else{
        	props.put("mail.imap.port", port);
        }

        // Starts as the generic failure code, so a path that sets nothing still reports 3.
        int ret = 3;

        Session currentSession = Session.getInstance(props, null);

        try {
            store = currentSession.getStore("imap");
            store.connect(hostname, username, password);
            rootFolder = store.getDefaultFolder();
            ret = 0;
        }catch (AuthenticationFailedException ex){
            if(ex.toString().contains("LOGIN  error user status")){
            	ret = 4;
            }else{
            	ret = 2;
            }            
        
        }catch (MessagingException ex){
            // A timeout may show up as the nested cause or only in the message text, so both are
            // checked before falling back to 3.
            if(ex.toString().contains("Host is unresolved")
                || (ex.getNextException() instanceof ConnectTimeoutException)
                || (ex.getNextException() instanceof SocketTimeoutException))
            {
                ret = 1;
            }else {
            	if(ex.getMessage().toLowerCase().contains("timed out")){
                    ret = 1;
                }else{
                    ret = 3;
                }
            }
        } catch (Exception ex){ 
            if(ex.getMessage().toLowerCase().contains("failed to connect to")) {
                ret = 1;
            }else {
                ret = 3;
            }
        }
        return ret;
    }

    /**
     * Wraps a server message with its UID as primaryText and its folder name as secondaryText.
     */
    private MessageHolder buildMessageInfo(String folder, Message message, long uidl){
        MessageHolder item = new MessageHolder();
        item.message = message;
        item.primaryText = String.valueOf(uidl);
        item.secondaryText = folder;
        
        return item;
    }

    /**
     * Returns messages on the server newer than the highest UID stored locally, newest first and
     * with no page limit. Needs imapFolder open and a non-empty local UID list, which loadMessages
     * checks before calling.
     */
    private List collectNewMessages(long account, String folderName) throws MessagingException{
    	List midList = MessageUtil.getUidls("DESC", account, folderName);
        Collections.sort(midList);
        // Sorting ascending puts the highest local UID last; local UIDs 10, 40 and 25 give maxUidl
        // 40.
        long maxUidl = (Long) midList.get(midList.size()-1);//收邮件目录，从时间最晚的信件开始收起。该目录最大UIDL值
        
        List items = new ArrayList();
        
        long folderId = MailFolders.getFolderIdByName(PeApplication.appContext.getContentResolver(), 
				                                      account, 
				                                      folderName);

        Message[] msgs = imapFolder.getMessages();
        if(msgs!=null){
        	// UID range from the local maximum to the UID of the server's last message; the range
        	// is inclusive, so the message at maxUidl comes back too and is dropped by the uidl >
        	// maxUidl test below.
        	Message[] newMsgs=imapFolder.getMessagesByUID(maxUidl, imapFolder.getUID(msgs[msgs.length-1]));
        	if (null != newMsgs) {
        		int folderType = MailFolders.getFolderTypeById(PeApplication.getAppContext().getContentResolver(), account, folderId);
        		
        		Message m;
        		// Walks backwards so the newest messages are added first.
        		for (int i = newMsgs.length; i > 0; i--) {
        			m = newMsgs[i - 1];
        			long uidl = imapFolder.getUID(m);
        			// Skips a message whose UID is already recorded, is not above the local
        			// maximum, or already exists as a stored message under that UID.
        			if (!MessageUtil.existsUidlRecord(account, folderName, uidl)
        				&& (uidl > Long.valueOf(maxUidl))
        				&& !MessageUtil.existsMessage(account,
                      		                          folderId,
                      		                          String.valueOf(uidl))) {
        				// In the drafts folder, a server message whose Message-ID matches a local
        				// draft only moves that draft to the new UID, so the same draft is not
        				// added twice.
        				if(folderType == 3) { //草稿箱.
        					String messageId = ((IMAPMessage) m).getMessageID();
        					if(MessageUtil.existsByMessageId(messageId, account)) { //messageID标识的草稿已经存在.
        						MessageUtil.setUidlByMessageId(account, uidl, messageId);  //设置该messageID对应的草稿新的uid. 					
        					}else { //新草稿.
        						items.add(buildMessageInfo(folderName, m, uidl));
        					}
        				}else { //非草稿箱目录.
        					items.add(buildMessageInfo(folderName, m, uidl));
        				}
        			}
        		}
        	}
        }

        return items;
    }
	
	/**
	 * Used when a folder has no local UID records: takes the whole folder if it holds at most
	 * pageSize messages, otherwise the last pageSize by message number, and filters them through
	 * appendMessages.
	 */
	private List fetchRecentMessages(long account, String folderName) throws MessagingException {
		ArrayList items = new ArrayList();

		int total = imapFolder.getMessageCount();
		if(total > 0){
			Message[] messages = null;
			if(total <= pageSize){//返回全部信件.
				messages = imapFolder.getMessages();	        	
			}else {  //返回最后的pageSize封信件.
				// Message numbers are 1-based and inclusive; with total 60 this asks for 36 to 60,
				// exactly 25 messages.
				messages = imapFolder.getMessages(total + 1 - pageSize, total);
			}

			if (messages != null) {
				appendMessages(account, messages, items, folderName);	
			}			
		}

		return items;
	}

    /**
     * Pages backwards: returns up to pageSize server messages older than the lowest UID stored
     * locally, newest of them first.
     */
    private List fetchOlderMessages(long account, String folderName) throws MessagingException{
        List midList = MessageUtil.getUidls("DESC", account, folderName);
        Collections.sort(midList);
        // After the ascending sort, the first element is the lowest local UID and marks where this
        // page starts.
        long minimumUidl = (Long) midList.get(0); //本地邮箱目录下。UIDL的最小值.
        
        List messages = new ArrayList();

        int fetched = 0; //已经获取邮件信息数.

        Message[] fetchedMessage = imapFolder.getMessages();
	        if(fetchedMessage != null){
	        	//服务器该目录第一封信件的UIDL.
	        	long maxUidl = imapFolder.getUID(fetchedMessage[0]); 
	        	
	        	// Range from the UID of the server's first message up to the local minimum; the
	        	// minimum is included here and filtered out below.
	        	Message[] newMessages = imapFolder.getMessagesByUID(maxUidl, minimumUidl);
	        	int scanned = 1; //已经遍历的信件数.
	        	
		        if (null != newMessages) {
		            Message m;
		            long uidl;
		            long folderId = MailFolders.getFolderIdByName(PeApplication.appContext.getContentResolver(), 
					                                              account, 
					                                              folderName);
		            int folderType = MailFolders.getFolderTypeById(PeApplication.getAppContext().getContentResolver(), 
		            		                                       account, 
		            		                                       folderId); //该目录的类型.
		            boolean recordExist = false; //UIDL记录是否存在.
		            for (int i = newMessages.length; i > 0; i--) {
		            	scanned++;
		            	m = newMessages[i - 1];
		                uidl = imapFolder.getUID(m);
		                recordExist = MessageUtil.existsUidlRecord(account, folderName, uidl);
		                // Only messages below the local minimum that have no UID record are taken;
		                // drafts matching a local Message-ID update that draft's UID and do not
		                // count toward the page.
		                if ((uidl < minimumUidl) && (uidl != minimumUidl) && !recordExist) {
		                	if(folderType == 3) { //草稿箱.
            					String messageId = ((IMAPMessage) m).getMessageID();
            					if(MessageUtil.existsByMessageId(messageId, account)) { //messageID标识的草稿已经存在.
            						MessageUtil.setUidlByMessageId(account, uidl, messageId);  //设置该messageID对应的草稿新的uid.
            					}else { //新草稿.
            						messages.add(buildMessageInfo(folderName, m, uidl));
            						fetched++;
            					}
            				}else { //非草稿箱目录.
            					messages.add(buildMessageInfo(folderName, m, uidl));
            					fetched++;
            				}
		                } 
		                // Stops once pageSize items have been added; with 25, the loop ends right
		                // after the 25th add.
		                if (fetched > (pageSize - 1)) {
		                    break;
		                }
		            }
		        }
	        }

        return messages;
    }

    /**
     * Lists the full names of the root folder's direct children; a MessagingException from the
     * server yields an empty list.
     */
    public List listFolderNames(){
    	List folders = new ArrayList();
    	
        try {
            javax.mail.Folder[] boxes = rootFolder.list();
            if(boxes != null) {
                for(int i = 0; i < boxes.length; i ++) {
                	javax.mail.Folder f = boxes[i] ;
                	folders.add(f.getFullName()); 
                }
            }
        } catch (MessagingException mex) {
        }
        
        return folders;
    }
    
    /*
     * 获取目录邮件, 目录名为空时为"INBOX".
     */
    public List loadMessages(String folderName,
                             long account, 
                             boolean hasMoreMessages,
                             boolean hasNetwork){
    	// Every exception, including a folder that fails to open, is swallowed, so the caller gets
    	// whatever was collected before the failure, often an empty list.
    	List messages = new ArrayList();
    	
        try {
        	// The previous folder is closed before currentFolder is replaced, so only one folder
        	// opened here stays open.
        	closeQuietly(currentFolder);
        	if(folderName == null) {
        		currentFolder = rootFolder.getFolder("INBOX"); //默认为"INBOX"目录.
        	}else {
        		currentFolder = rootFolder.getFolder(folderName); 
        	}          
            currentFolder.open(javax.mail.Folder.READ_ONLY);	
            
            imapFolder = (IMAPFolder)currentFolder;
            
            if (currentFolder.isOpen()) { //目录是否打开成功?
            	// With the flag set the call pages into older messages; without it, the choice
            	// between an incremental and a first-time fetch depends on whether local UID
            	// records exist.
            	if(hasNetwork){ //加载更多信件(目录的历史信件).
            		// Local records are reconciled first, so the lowest remaining local UID is the
            		// one the older-messages page counts from.
            		purgeDeletedUids(account, folderName);
            		
            		messages.addAll(fetchOlderMessages(account, folderName));
            	}else{
            		List uidls = MessageUtil.getUidls("DESC", account, folderName);
                    if ((uidls != null) && (uidls.size() > 0)) { 
                        // 该目录已经收取过信件，该目录的uidl已经获取到本地.
                        
                        // 1.删除服务器端已经删除邮件、本地UIDL已经失效的UIDL记录.
                        // 2.根据本地该目录UIDL记录，收取新的邮件.                       
                    	purgeDeletedUids(account, folderName);
                    	messages.addAll(collectNewMessages(account, folderName));
                    } else { // 该目录未收取过信件，该目录的uidl尚未获取到本地.
                        messages.addAll(fetchRecentMessages(account, folderName));
                    }
            	}               
            }        	
        } catch (Exception e) {
        }

        return messages;
    }	

    
    /**
     * Opens the named folder read-only, or INBOX for null, and returns the message with that UID,
     * which is null if the server has no such UID. The folder is left open in currentFolder so the
     * message's content can still be fetched. Throws NumberFormatException if uidl is not a
     * decimal number.
     */
    public MessageHolder fetchMessageByUid(String uidl, String folderName) throws MessagingException {  
    	MessageHolder message = new MessageHolder();
    	message.primaryText = uidl;    	
    	long uid = Long.parseLong(uidl);
        closeQuietly(currentFolder);
        if(folderName == null) {
        	currentFolder = rootFolder.getFolder("INBOX"); //默认为"INBOX"目录.
        }else {
        	currentFolder = rootFolder.getFolder(folderName);
        }
        currentFolder.open(javax.mail.Folder.READ_ONLY);
        
        imapFolder = (IMAPFolder)currentFolder;
        
        message.message = imapFolder.getMessageByUID(uid);
        
        return message;
    }
    
	/**
	 * Asks the server for every message in the UID range spanned by the local records and passes
	 * the UIDs still present, as strings, to deleteStaleUidls. It uses its own folder handle,
	 * closed in the finally block, so currentFolder is untouched.
	 */
	public void purgeDeletedUids(long account, String folderName) {
		List<Long> uidlList = (List<Long>)MessageUtil.getUidls("DESC", account, folderName);
		Collections.sort(uidlList);// 升序排列本地uidl.
		if(uidlList != null && uidlList.size() > 0) {
			// After sorting ascending, index 0 holds the lowest local UID and the last index the
			// highest; local UIDs 12, 30 and 57 give the range 12 to 57.
			long lastUidl=uidlList.get(0);
			long fristUidl=uidlList.get(uidlList.size()-1);
			Log.e("ImapSync", "删除文件夹名字=="+folderName);
			Log.e("ImapSync", "lastUidl=="+lastUidl);
			Log.e("ImapSync", "fristUidl=="+fristUidl);
			Folder fold = null;
			try {
				fold = rootFolder.getFolder(folderName);
				fold.open(javax.mail.Folder.READ_ONLY);
				IMAPFolder folder = (IMAPFolder) fold;
				if (null == folder || !folder.isOpen()) {
					return;
				}
				Message[] msgs = folder.getMessagesByUID(lastUidl, fristUidl);
				if (msgs != null) {
					Log.e("ImapSync", "删除时获取的邮件=="+msgs.length);
					Log.e("ImapSync", "删除后夹名字=="+folder.getFullName());
					List serviceUidls = new ArrayList();
					Message m;
					for (int i = 0; i < msgs.length; i++) {
						m = msgs[i];
						serviceUidls.add(String.valueOf(folder.getUID(m)));
					}
					MessageUtil.deleteStaleUidls(account, folderName, serviceUidls);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(fold);
			}
		}
	}
	
    /**
     * Turns up to pageSize of the given messages, in array order, into items, skipping those whose
     * UID is already recorded; skipped ones do not use up the page. Needs imapFolder open, since
     * UIDs are read from it.
     */
    public void appendMessages(long account, 
    		                   Message[] newMessages, 
    		                   List items, 
    		                   String folderName) throws MessagingException {
    	int len = newMessages.length;
        int counter = 0; 
        long folderId = MailFolders.getFolderIdByName(PeApplication.appContext.getContentResolver(), 
        		                                      account, 
        		                                      folderName);
        int folderType = MailFolders.getFolderTypeById(PeApplication.getAppContext().getContentResolver(), 
        		                                       account, 
        		                                       folderId); //该目录的类型.
        for (int i = 0; i < len; i++) {
            counter++;
            // counter tracks messages that were not skipped; with 3 recorded among the first 28,
            // all 28 are examined and the 29th trips the limit.
            if (counter > pageSize) {
                break;
            }
            long uidl = imapFolder.getUID(newMessages[i]);
            boolean recordExist = MessageUtil.existsUidlRecord(account, folderName, uidl);
            if(recordExist) {
            	counter--;
            	continue;
            }            
            IMAPMessage m = (IMAPMessage) newMessages[i];
            if(folderType == 3) { //草稿箱.
				String messageId = m.getMessageID();
				if(MessageUtil.existsByMessageId(messageId, account)) { //messageID标识的草稿已经存在.
					MessageUtil.setUidlByMessageId(account, uidl, messageId);  //设置该messageID对应的草稿新的uid.		
				}else { //新邮件.
					items.add(buildMessageInfo(folderName, m, uidl));
				}
			}else { //非草稿箱目录.
				items.add(buildMessageInfo(folderName, m, uidl));
			}
        }
    }

    /**
     * Opens the folder, or INBOX for null, read-write. For the given UIDs it either marks the
     * messages deleted and expunges them by closing with true, or sets the seen flag to flagValue.
     * Returns true only if these steps finish without an exception.
     */
    public boolean updateFlags(long account, 
    		                   String folderName, 
    		                   boolean isMove, 
    		                   boolean flagValue, 
    		                   long[] selectedUids){
    	boolean status = false;
        try { 
        	if(folderName == null) {
        		currentFolder = rootFolder.getFolder("INBOX"); //默认为"INBOX"目录.
        	}else {
        		currentFolder = rootFolder.getFolder(folderName); 
        	}
            currentFolder.open(javax.mail.Folder.READ_WRITE);
            UIDFolder uf = (UIDFolder)currentFolder;
            
            // UIDs missing on the server come back as null entries in this array.
            Message[] selectedMessages = uf.getMessagesByUID(selectedUids);

            if (isMove) { //删除标志.
                Flags deleteFlag = new Flags(Flags.Flag.DELETED);
                currentFolder.setFlags(selectedMessages, deleteFlag, true); 
                currentFolder.close(true);// (true)永久删除
                
                status = true; 
            }
            else{
	            Flags seenFlag = new Flags(Flags.Flag.SEEN);
	            currentFolder.setFlags(selectedMessages, seenFlag, flagValue);

                status = true;
	        }            
        } catch (Exception e) {
        } finally {
            // After an expunging close the folder is no longer open, so this only closes the
            // seen-flag case, without expunging.
            closeQuietly(currentFolder);
        }

        return status;
    }

    /**
     * Closes without expunging and ignores errors; a null or already closed folder is left alone.
     */
    private void closeQuietly(Folder folder) {
        try {
            if (folder != null && folder.isOpen()) {
                folder.close(false);
            }
        } catch (MessagingException e) {
        }
    }

    /**
     * Closes the store if it is connected and ignores errors, so it can be called in any state.
     */
    public void disconnect(){
        try {
            if(null != store && store.isConnected()){
                store.close();            	
            }
            System.gc();
        }catch (Exception me) {
        }
    }
}
