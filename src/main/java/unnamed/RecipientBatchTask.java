/*
 * Turns batches of mail addresses into contact records and saves them through ContactDbUtil. Each
 * list element is an Address array. Every address is decoded, split into a display name and an
 * email, and converted to a MessageRecord whose fields carry contact data. findContactId then
 * marks the record as new or existing. Records are flushed to the store whenever 25 new ones
 * accumulate, and once more at the end.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Address;

class RecipientBatchTask implements Runnable
{
  List recipients;
  long time;
  final ContactDbUtil store;
  long folderId;
  
  public RecipientBatchTask(List recipients, long time, long folderId){
      this.recipients = recipients;
      this.time = time;
      this.store = ContactDbUtil.getInstance();
      this.folderId = folderId;
  }
  
  @Override
  public void run()
  { 
      // A null list does nothing, and null array elements are skipped.
      if(recipients != null){
          int size = recipients.size();
          List addList = new ArrayList();
          List updateList = new ArrayList();
          String displayName = "";
          String email = "";
          String value = "";
          for(int i=0; i< size; i++){
              if(recipients.get(i)==null){
                  continue;
              }
              Address[] recips = (Address[]) recipients.get(i);            
              for(Address address:recips){
                  displayName = "";
                  email = "";
                  try{
                      value =  MimeHeaderDecoder.decodeEncodedWords(address.toString());
                      if(value.indexOf("<")!=-1){
                          
                          displayName = value.substring(0, value.indexOf("<")).trim();

                          // A leading quote sits at index 0, so this drops just that character.
                          // The next block drops one trailing quote, and backslash escapes are
                          // removed after that.
                          if(displayName.startsWith("\"")){
                              int index = displayName.indexOf("\"");
                              int length  = displayName.length();
                              displayName  = displayName.substring(index + 1, length);
                          }
                          
                          if(displayName.endsWith("\"")){
                              int index = displayName.indexOf("\"");
                              int length  = displayName.length();
                              displayName  = displayName.substring(0,length - 1);
                          }
                          
                          if(displayName.contains("\\")){
                              displayName = displayName.replace("\\", "");
                          }
                          // Without ">", the email stays empty while the name is kept.
                          if(value.indexOf(">")!=-1){
                              email = value.substring(value.indexOf("<")+1, value.indexOf(">"));
                          }
                      }
                  }catch(Exception e){
                      continue;
                  }
                  
                  if((displayName==null || "".equals(displayName)) && (email==null || "".equals(email))){
                      continue;
                  }
                   
                  if(displayName == null){
                      if(email.contains("@")){
                          int index ;
                          if(email.startsWith("\"")){
                              index = 1;
                          }else{
                              index = 0;
                          }
                          int endIndex = email.lastIndexOf("@");
                          displayName = email.substring(index, endIndex);
                      }
                  }else{
                      if(displayName.contains("@")){
                          int index ;
                          if(email.startsWith("\"")){
                              index = 1;
                          }else{
                              index = 0;
                          }
                          int endIndex = email.lastIndexOf("@");
                          displayName = email.substring(index, endIndex);
                      }
                  }
                  
                  // MessageRecord and FolderItem fields are reused for contact data. messageId
                  // holds the name, sender and recipients hold its two pinyin forms, subject holds
                  // the avatar from the store, and size holds the folder id. The attached item's
                  // name holds the email.
                  MessageRecord item = new MessageRecord();
                  FolderItem folderItem = new FolderItem(item);
                  item.attachments.add(folderItem);
                  
                  //contact messageId save name
                  item.messageId = displayName;
                  item.readFlag = 1;
                  item.timestamp = time;
                  item.sender = ContactUtils.toPinyin(displayName);
                  item.recipients = ContactUtils.toPinyinPlain(displayName);
                  item.priority = 101;
                  item.subject = store.loadAvatar(displayName, email);
                  item.size = folderId;
                  folderItem.name = email;
                  folderItem.position = 0;
                  folderItem.label = String.valueOf(2);
                  // A non-null id marks an existing contact: the id goes into type and the record
                  // joins the update list; otherwise the record joins the add list. Both checks
                  // use List.contains, so duplicates are filtered by MessageRecord's equals.
                  Integer old = store.findContactId(displayName, email, folderId);
                  if(old!=null){
                      if(!updateList.contains(item)){
                          item.type = old;
                          updateList.add(item);
                      }
                  }else{
                      if(!addList.contains(item)){
                          addList.add(item);
                      }
                  }

                  // Only the add list triggers a flush. The update list is flushed along with it
                  // and can grow until then. Each address adds at most one record, so the size
                  // hits exactly 25 before the reset.
                  if(addList.size()==25){
                      store.updateContactDates(updateList, folderId);
                      updateList = new ArrayList();
                      store.removeOldContacts(addList, folderId);
                      addList = new ArrayList();
                  }
              }  
          }
          
          // The update list is passed even when empty, while the add list is passed only when it
          // is non-empty.
          store.updateContactDates(updateList, folderId);
          
          if(addList.size()>0){
              store.removeOldContacts(addList , folderId);
          }            
      }
  }
}
