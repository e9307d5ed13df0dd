/*
 * Storage callback that refreshes the activity's SD card information each time the storage state
 * changes; the succ flag is not read.
 */
package unnamed;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

public class AttachmentRefreshListener implements RefreshCallback
{
    final PeAttachmentManagerActivity activity;
    
    //刷新SD卡信息
    public AttachmentRefreshListener(PeAttachmentManagerActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onStorageStateChanged(boolean succ)
    {
        PeAttachmentManagerActivity.updateSdcardInfoFor(activity);  
    }

}
