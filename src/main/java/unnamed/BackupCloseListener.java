/*
 * Click listener that closes the backup screen by finishing the held activity.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeMailBackupActivity;

public class BackupCloseListener implements View.OnClickListener
{
    final PeMailBackupActivity activity;
    
    public BackupCloseListener(PeMailBackupActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
        
    }
    

}
