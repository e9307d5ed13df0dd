/*
 * Message handler for a password change. Message 1 dismisses the progress dialog, marks the
 * password as changed and shows a success toast. Message 3 dismisses it and shows an error string
 * that TaskEvent maps from arg1. Message 6 dismisses it and shows a try-later toast. Other codes
 * do nothing here.
 */
package unnamed;

import android.os.Message;
import android.widget.Toast;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.setup.PeAccountPropertyActivity;

public class PasswordChangeHandler extends CallbackHandler {
		final PeAccountPropertyActivity activity;


		private PasswordChangeHandler(PeAccountPropertyActivity activity) {
		super();
		this.activity = activity;
	}


		@Override
	    public void handleMessage(Message message) {
	        switch (message.what) {
	            case 1:
	            	PeAccountPropertyActivity.getProgressDialog(activity).dismiss();
	            	PeAccountPropertyActivity.setPasswordChanged(activity,true);
	            	Toast.makeText(activity, "密码修改成功！", Toast.LENGTH_LONG).show();
	                break;

	                
	            case 3:
	            	PeAccountPropertyActivity.getProgressDialog(activity).dismiss();
	            	int errorStringResource = TaskEvent.getErrorStringRes(message.arg1);
	            	Toast.makeText(activity, activity.getResources().getString(errorStringResource), Toast.LENGTH_LONG).show();
	            	break;
            
	            case 6:
	                PeAccountPropertyActivity.getProgressDialog(activity).dismiss();
	            	Toast.makeText(activity, R.string.doitlater, Toast.LENGTH_LONG).show();
	                break;
	                
	            default:
	                break;
	        }
	        
	        // Every message, handled or not, is passed to the base class after the switch.
	        super.handleMessage(message);
	    }


	/**
	 * Public constructor; only the activity is stored, through the private constructor.
	 */
	public PasswordChangeHandler(PeAccountPropertyActivity activity,
				AccountPropertyClickListener accountPropertyClickListener) {
			this(activity);
		}


		@Override
		public void onError(Throwable exception) {
			// A failure is not handled here; it becomes an empty message 6 sent to the handler the
			// activity returns from getCheckTask.
			PeAccountPropertyActivity.getCheckTask(activity).sendEmptyMessage(6);  
		}

	
}
