/*
 * Mutable record of a message's sender, recipients, attachments, size, subject and flags. equals
 * uses only messageId and the attachments. Lists match when they have the same size and each
 * contains all of the other, so order is ignored.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageRecord {
	public  String sender;
	public  List  toAddresses=new ArrayList();
	public  List<FolderItem>  attachments=new ArrayList<FolderItem>();
	public long size;
	public  String subject;
	public  String messageId;
	 public Long timestamp;
	 public Integer priority;
	 public Integer type;
	 public  String recipients;
	 public  int readFlag;
	 @Override
	 public boolean  equals(Object o){
		 if ((o instanceof MessageRecord)) {
			 MessageRecord omvi = (MessageRecord)o;
			 return  TextUtils.equals(messageId, omvi.messageId)   && 
					 omvi.attachments.size() == attachments.size() &&
					 attachments.containsAll(omvi.attachments) &&
					 omvi.attachments.containsAll(attachments);
		 }
		 return false;
	 }
}
