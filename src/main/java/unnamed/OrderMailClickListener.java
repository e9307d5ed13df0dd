/*
 * Opens the mail list's sort popup when the clicked view is order_mail; clicks from any other view
 * id do nothing.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeMailListActivity;

public class OrderMailClickListener implements View.OnClickListener {
    final PeMailListActivity activity;

    public OrderMailClickListener(PeMailListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_mail:
                PeMailListActivity.showSortPopup(activity);
                break;
        }
    }
}
