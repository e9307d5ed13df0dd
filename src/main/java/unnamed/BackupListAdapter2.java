/*
 * Shows backup entries as rows with a checkbox and a restore button; each entry is a HashMap with
 * fileName, fileDate and fileTime. Checkbox state lives in checkedStates, keyed by row index
 * rather than in the views, and getView resets each recycled row from it. A separate selectedItems
 * list holds string ids that callers add and remove. Click, checked-change and restore listeners
 * are created on each bind with the row index and this adapter. setListener stores a
 * ResultCallback2 in listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.synolor.pehd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackupListAdapter2 extends BaseAdapter {

    List items;
    private LayoutInflater inflater;
    private List selectedItems = new ArrayList();

    ResultCallback2 listener;
    Map checkedStates;
    boolean allChecked;

    public BackupListAdapter2(Context context, List itemList) {
        items =itemList;
        inflater = LayoutInflater.from(context);
        initCheckedStates();
    }

    /**
     * Every row starts unchecked. The map is filled from items once, and getView unboxes the entry
     * for every position, so items must not grow without rebuilding this map.
     */
    private void initCheckedStates() {
        checkedStates = new HashMap();
        for (int i = 0; i < items.size(); i++) {
            checkedStates.put(i, false);
        }

    }

    /**
     * Duplicate ids are ignored.
     */
    public void selectItem(String id) {
        if (!selectedItems.contains(id)) {
            selectedItems.add(id);
        }
    }

    /**
     * Toggles all rows. If any row is unchecked, every row becomes checked; otherwise all become
     * unchecked. For example, 2 of 3 checked gives all 3 checked. The passed list then replaces
     * selectedItems.
     */
    public void updateSelection(List indices) {
        int selectedCount = 0;
        for (int i = 0; i < items.size(); i++) {
            if ((Boolean) checkedStates.get(i)) {
                selectedCount++;
            }
        }
        boolean checkAll = (selectedCount < items.size());
        for (int i = 0; i < items.size(); i++) {
            checkedStates.put(i, checkAll);
        }
        this.selectedItems = indices;
        notifyDataSetChanged();
        allChecked = true;
    }

    public void setListener(ResultCallback2 listener) {
        this.listener = listener;
    }

    public void deselectItem(String id) {
        if (selectedItems.contains(id)) {
            selectedItems.remove(id);
        }
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The row id is simply the position.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int i, View convertView, ViewGroup parent) {
        BackupViewHolder holder;
        if (convertView == null) {
            holder = new BackupViewHolder(this);
            convertView = inflater.inflate(R.layout.pe_mail_backup_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.messages_backup_name);
            holder.dateView = (TextView) convertView.findViewById(R.id.message_date);
            holder.timeView = (TextView) convertView.findViewById(R.id.message_time);    
            holder.restoreButton = (Button) convertView.findViewById(R.id.message_restore);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.messageCheck);
            convertView.setTag(holder);
        } else {
            holder = (BackupViewHolder) convertView.getTag();
        }
        // The listener is cleared before setChecked so that restoring the state does not fire the
        // listener from an earlier binding of this recycled view.
        holder.checkBox.setOnCheckedChangeListener(null);
        if ((Boolean) checkedStates.get(i)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.dateView.setText(((HashMap) items.get(i)).get("fileDate").toString());
        holder.nameView.setText(((HashMap) items.get(i)).get("fileName").toString());
        holder.timeView.setText(((HashMap) items.get(i)).get("fileTime").toString());
        holder.checkBox.setOnClickListener(new CheckBoxClickListener(this, i));
        holder.checkBox.setOnCheckedChangeListener(new AttachmentCheckedListener(this, i));
        holder.restoreButton.setOnClickListener(new AttachmentItemClickListener(this, i));
        return convertView;
    }
}
