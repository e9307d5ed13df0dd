package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.synolor.pehd.activity.PeMailListActivity;

/**
 * 邮件列表长按事件监听器。
 * 
 */
public class MailListLongClickListener implements AdapterView.OnItemLongClickListener {

    final PeMailListActivity activity;

    /**
     * 创建一个长按监听器。
     * 
     * @param activity
     */
    public MailListLongClickListener(PeMailListActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android
     * .widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Returning false leaves the long press to the list, which shows the context menu the
        // activity registered for it.
        return false;
    }

}
