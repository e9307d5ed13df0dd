package unnamed;

import android.view.View;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeMailBackupActivity;

import java.util.List;
import java.util.Map;

/**
 * Selects every mail backup, or clears the selection when all are selected, and updates the rows
 * and the delete bar to match.
 */
public class SelectAllClickListener implements View.OnClickListener {
    final PeMailBackupActivity activity;

    public SelectAllClickListener(PeMailBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        List selected = PeMailBackupActivity.getSelectedItems(activity);
        List items = PeMailBackupActivity.getBackupItems(activity);
        selected.clear();
        if (!activity.allSelected) {
            for (int i = 0; i < items.size(); i++) {
                selected.add(((Map) items.get(i)).get("filePath").toString());
            }
        }
        PeMailBackupActivity.getBackupAdapter(activity).updateSelection(selected);

        activity.allSelected = selected.size() > 0 && selected.size() == items.size();
        ((TextView) v).setText(activity.allSelected ? R.string.bar_common_select_cancel : R.string.bar_common_select);
        if (selected.size() > 0) {
            PeMailBackupActivity.getBackupButton(activity).setVisibility(View.GONE);
            PeMailBackupActivity.getDeleteRegion(activity).setVisibility(View.VISIBLE);
        } else {
            PeMailBackupActivity.getBackupButton(activity).setVisibility(View.VISIBLE);
            PeMailBackupActivity.getDeleteRegion(activity).setVisibility(View.GONE);
        }
    }
}
