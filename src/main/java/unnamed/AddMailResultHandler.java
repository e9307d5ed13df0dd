/*
 * Handles the outcome of creating a mail account. what 1 shows a success toast, dismisses the
 * progress dialog and finishes the activity. what 2 shows an error toast and dismisses the dialog,
 * but leaves the screen open for another try.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeAddMailActivity;

public class AddMailResultHandler extends Handler
{
    final PeAddMailActivity activity;
    
    //处理创建邮箱结果
    public AddMailResultHandler(PeAddMailActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch(msg.what){
            case 1:
                Toast.makeText(activity, R.string.creatsucceed, Toast.LENGTH_LONG).show();
                // progressDialog must be set before any result arrives, since both cases dismiss
                // it.
                activity.progressDialog.dismiss();
                activity.finish();
                break;
            case 2:
                Toast.makeText(activity, R.string.creat_error, Toast.LENGTH_LONG).show();
                activity.progressDialog.dismiss();
                break;
        }
        
    }

}
