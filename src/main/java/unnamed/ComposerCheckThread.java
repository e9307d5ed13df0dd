package unnamed;

import android.os.Message;

import com.synolor.pehd.activity.PeComposerActivity;

/**
 * Checks the mail off the UI thread and replies with message 2, with arg1 set to 1 if it passed
 * and 0 otherwise.
 */
public class ComposerCheckThread extends Thread
{
  final PeComposerActivity activity;
  private MailPart mail;
  
  public ComposerCheckThread(PeComposerActivity activity, MailPart mail) {
    this.mail = null;
    this.activity = activity;
    this.mail = mail;
    setPriority(NORM_PRIORITY);
  }

  @Override
  public void run() {
    boolean passed = false;
    // A null mail counts as failed.
    if (this.mail != null) {
      passed = PeComposerActivity.checkMail(activity, this.mail);
    }
    Message msg = Message.obtain();
    msg.what = 2;
    msg.arg1 = (passed ? 1 : 0);
    PeComposerActivity.getHandler(activity).sendMessage(msg);
  }
}
