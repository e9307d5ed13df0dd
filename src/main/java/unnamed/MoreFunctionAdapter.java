/*
 * Adapter for the more-function menu list. Each row shows an IntStringPair's label and is
 * highlighted with the selected background and white text when its code equals the activity's list
 * position. getView inflates a new row on every call and ignores convertView. It records each row
 * in views so getItem can return it; getItemId returns the pair's code.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeMoreFunctionActivity;

import java.util.ArrayList;

public final class MoreFunctionAdapter extends BaseAdapter {
	final PeMoreFunctionActivity activity;
	protected LayoutInflater inflater;
	protected Context context;
	/**
	 * Holds IntStringPair elements; getItemId and getView cast to that type.
	 */
	protected ArrayList items;

	/**
	 * Padded with nulls by getView. A position not rendered yet holds null, or throws on get if it
	 * lies past the end.
	 */
	private ArrayList views = new ArrayList();

	public MoreFunctionAdapter(final PeMoreFunctionActivity context, Context ctx, ArrayList objects, ListView lv) {
		this.activity = context;
		this.context = ctx;
		this.items = objects;
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int location) {
		// Returns a view, not a data item: views holds the most recently inflated row for each
		// adapter position.
		return this.views.get(location);
	}

	@Override
	public long getItemId(int position) {
		return ((IntStringPair) items.get(position)).code;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final IntStringPair item = (IntStringPair) items.get(position);
		View contentView = inflater.inflate(R.layout.pe_more_function_item, parent, false);

		final MoreFunctionViewHolder holder = new MoreFunctionViewHolder(this.activity);
		holder.contentView = (TextView) contentView.findViewById(R.id.pe_more_function_item_content);
		holder.contentView.setText(item.label);
		holder.contentView.setTextColor(Color.BLACK);

		// Compares the item's code, not the row position, with the activity's list position.
		if (item.code == PeMoreFunctionActivity.getListPosition(this.activity)) {
			contentView.setBackgroundResource(R.drawable.menu_selected);
			holder.contentView.setTextColor(Color.WHITE);
		} else {
			// Resource 0 removes the background.
			contentView.setBackgroundResource(0);
		}
		contentView.setTag(holder);

		// Pads with nulls so set(position) has a valid index. Example: at size 2 and position 4 it
		// adds indices 2, 3 and 4, then sets index 4.
		while (this.views.size() <= position) {
			this.views.add(null);
		}
		this.views.set(position, contentView);
		return contentView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}
}
