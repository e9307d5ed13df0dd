/*
 * List adapter that shows one row per contact detail. Each row shows the detail's value and has a
 * send button bound to that row's position. Values containing "@" are split into a local part and
 * a domain part and shortened to a width taken from the parent activity.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeContactDetailActivity;
import com.synolor.pehd.activity.PeContactManageActivity;

import java.util.List;

public class ContactDetailAdapter extends BaseAdapter {

    final PeContactDetailActivity activity;
    List details;

    public ContactDetailAdapter(PeContactDetailActivity activity, List details) {
        super();
        this.activity = activity;
        this.details = details;
    }

    @Override
    public int getCount() {
        return this.details.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem and getItemId return no real data: null and 0 for every row. Callers must index
        // details directly, as the click listener does by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so nothing is recycled
        // between rows.
        View itemView = this.activity.getLayoutInflater()
                .inflate(R.layout.pe_contact_detail_list_item, (ViewGroup) null);
        ContactDetailViewHolder holder = new ContactDetailViewHolder(this.activity);
        holder.nameView = (TextView) itemView.findViewById(R.id.detail_name);
        holder.valueView = (TextView) itemView.findViewById(R.id.detail_send_bt);

        // value must be non-null, since contains is called on it below.
        String name = ((ContactDetailHolder) this.details.get(position)).value;
        String addresses = ((ContactDetailHolder) this.details.get(position)).label;
        holder.nameView.setText(name);
        if (name.contains("@")) {
            String nameStr = name.substring(0, name.indexOf("@"));
            String mob = name.substring(name.indexOf("@"));
            // The parent activity must be a PeContactManageActivity, or this cast throws
            // ClassCastException. The width is that activity's stopAccountCheck() value minus 200.
            int t = ((PeContactManageActivity) this.activity.getParent()).stopAccountCheck() - 200;
            String nameSub = TextHelper.ellipsizeWithSuffix(holder.nameView, nameStr, mob, t);
            holder.nameView.setText(nameSub);
        } else {
            holder.nameView.setText(name);

        }
        // The listener captures this row's position, so its click acts on the detail at that
        // index.
        holder.valueView.setOnClickListener(new DetailSendClickListener(this, position));
        return itemView;
    }
}
