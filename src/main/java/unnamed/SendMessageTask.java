package unnamed;

import com.synolor.pehd.PeApplication;

/**
 * Connects with ImapClient, fetches one message by its uid and hands it to the listener.
 */
public class SendMessageTask extends AbstractTransport
{
  ImapClient sender;
  byte[] lock;
  boolean cancelled;

  public SendMessageTask(RecordInfo info)
  {
    super(info);
    this.sender = new ImapClient();
    this.lock = new byte[0];
  }

  @Override
  protected void doRequest() {
    notifyListener(1, 0);
    String user = this.session.source.account;
    String password = this.session.source.folderName;
    int port = this.session.source.type;
    String host = this.session.source.subject;
    boolean secure = this.session.source.flagged;

    // When the source is not marked secure, the session may still require it.
    if (secure == false) {
      secure = MailUtils.isSecureInPort(this.session.timestamp);
    }
    int code;
    // connect holds the lock so onFinish's disconnect cannot interleave with it. A cancel seen
    // before connecting reports 5/104.
    synchronized (this.lock) {
      if (this.cancelled) {
        notifyListener(5, 104);
        return;
      }

      code = this.sender.connect(host, String.valueOf(port), user, password, 
        secure);
    }

    // A cancel that arrives during connect ends the request with no further notification.
    if (this.cancelled) {
      return;
    }

    // Each connect result maps to a listener code. Unknown results report -1.
    if (code != 0)
    {
      if (code == 2) {
        notifyListener(3, 104);
      } else if (code == 4) {
        notifyListener(3, 109);
      } else if (code == 1) {
        notifyListener(3, 102);
      } else {
        notifyListener(3, -1);
      }
    }
    else
    {
      String uid = this.session.values.getAsString("message_pe_uid");
      MessageHolder holder = null;
      // A non-numeric uid, a folder lookup failure or a fetch failure all report 3/0, and the
      // listener never sees the message.
      try {
        long folderId = MailFolders.getFolderIdByUidl(
            PeApplication.appContext.getContentResolver(), 
            this.session.timestamp, Long.valueOf(uid).longValue());

        String folderName = 
          MailFolders.getFolderName(
            PeApplication.appContext
            .getContentResolver(), 
            folderId);

        holder = this.sender.fetchMessageByUid(uid, folderName);
      } catch (Exception ex) {
        holder = null;
        notifyListener(3, 0);
      }

      if ((this.listener != null) && (holder != null)) {
        boolean bAdd = this.listener.dispatchEvent(113, holder);
        if (bAdd) {
          if (this.ready) {
            if (this.successFlag)
              notifyListener(5, 0);
          }
          else notifyListener(2, 0);
        }
        else
          notifyListener(3, 0);
      }
    }
  }

  @Override
  protected void onFinish()
  {
    synchronized (this.lock) {
      if (this.sender != null)
        this.sender.disconnect();
    }
  }

  @Override
  protected void onRetry()
  {
    // The retry path notifies 121 first, then stops this task on a separate thread.
    this.listener.dispatchEvent(121, null);

    new StopTask(this).start();
  }
}
