/*
 * Feeds a list of backup records to a ListView: each row shows a title built from the record's
 * column index and creation time, and a status text from its count, all formatted by the backup
 * activity.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.contact.PeContactBackupActivity;

import java.util.ArrayList;

public class BackupListAdapter extends BaseAdapter
{
	final PeContactBackupActivity activity;
	
	/**
	 * The constructor argument replaces this list, so it may be null; getCount and getItem then
	 * report an empty list.
	 */
	private ArrayList items = new ArrayList();
	
	
	public BackupListAdapter(PeContactBackupActivity activity, ArrayList list) {
		
		super();
		this.activity = activity;
		this.items = list;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : (ColumnInfo)items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		
		ViewHolder2 holder = null;
		View view = null;
		LayoutInflater mInFlater = LayoutInflater.from(PeContactBackupActivity.getContext(activity));
		// A recycled row already carries its ViewHolder2 in its tag, so the view lookups run only
		// when a row is first inflated.
		if (null == convertView) {
			
			view = mInFlater.inflate(R.layout.pe_contact_backup_listview_item, null);
			holder = new ViewHolder2(this);
		    holder.titleView =(TextView)view.findViewById(R.id.pe_contact_backup_time_text);
		    holder.contentView = (TextView)view.findViewById(R.id.pe_contact_backup_state_text);
		    view.setTag(holder);
		    
		}else {
			
			view = convertView;
			holder = (ViewHolder2)view.getTag();
		}
		
		ColumnInfo info = (ColumnInfo)items.get(position);
		final String title = PeContactBackupActivity.getLatelyTextFor(activity, info.columnIndex.intValue())
							+ PeContactBackupActivity.formatTime(info.createdTime.longValue());
		holder.titleView.setText(title);
		
		holder.contentView.setText(PeContactBackupActivity.getResultTextFor(activity, info.count.intValue()));
		return view;
	}

}
