/*
 * Main-thread handler for PeAddMailActivity's add-mail flow. Message 1 hands the stored MailInfo
 * to MailTaskDispatcher as a background task with an AddMailListener. Message 3 dismisses the
 * activity's progress dialog and shows an error toast.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.synolor.pehd.activity.PeAddMailActivity;

public class AddMailHandler extends Handler{
	final PeAddMailActivity activity;
	private MailInfo request;
	
	/**
     * Constructor
     * 
     * @param addmail a reference to the {@link PeAddMailActivity} instance.
     * @param request the {@link MailInfo} being added.
     */
    private AddMailHandler(PeAddMailActivity addmail, MailInfo request) {
        super();
        this.activity = addmail;
        this.request = request;
    }
    public AddMailHandler(PeAddMailActivity editor,
            MailInfo request,AddMailOkListener addMailOkListener) {
    	this(editor,request);
    }


    
    @Override
    public void handleMessage(Message msg) {
        
        switch(msg.what){
            case 1:
                MailTaskDispatcher.getInstance(activity).startBackgroundTask(
                        new AddMailListener(activity,request), request, true, true);    
                break;
            case 3:
                activity.progressDialog.dismiss();
                // arg1 carries the error code that MailUtils.getErrorMessage turns into the toast
                // text.
                Toast.makeText(activity, MailUtils.getErrorMessage(msg.arg1), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
        // Every message, handled here or not, is also passed to the base Handler.
        super.handleMessage(msg);
    
    }
}
