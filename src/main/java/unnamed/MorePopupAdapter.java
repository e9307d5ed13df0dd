/*
 * List adapter for MorePopupMenu that shows each ItemInfo as an icon next to a label. Labels that
 * contain '@' keep everything from the first '@' whole and shorten the part before it to fit the
 * popup width. An item with size -1 hides its icon; any other size is used as the icon's
 * background resource. Null items produce a bare row.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synolor.pehd.R;

import java.util.List;

/**
 * 定义popUpListView的每一项的具体内容
 *
 */
class MorePopupAdapter extends BaseAdapter {
	
	final MorePopupMenu owner;
	private List items;

	/**
	 * The list is the menu's own item list, shared by reference, so later addItem or clearItems
	 * calls change what this adapter shows.
	 */
	public MorePopupAdapter(MorePopupMenu paramdropMenu,Context paramContext, List paramlist) {
		owner = paramdropMenu;
		this.items = paramlist;
	}

	/**
	 * 需要显示的子项数
	 */
	public int getCount() {
		return items.size();
	}

	/**
	 * menusButtonItemInfo 子项类型
	 */
	public Object getItem(int paramInt) {
		return this.items.get(paramInt);
	}

	/**
	 * 返回需要的子View id值
	 */
	public long getItemId(int paramInt) {
		// A null item falls back to its position as the id. Otherwise the item's kind is the id.
		ItemInfo localMenusButtonItemInfo = (ItemInfo) this.items.get(paramInt);
		if (localMenusButtonItemInfo != null)
			return localMenusButtonItemInfo.kind;
		return paramInt;
	}

	/**
	 * 子View
	 */
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		// The recycled convertView is ignored, and a new row is inflated on every call.
		View localView = owner.inflater.inflate(
				R.layout.pe_mail_home_pop_item, null);
		ImageView localImageView = (ImageView) localView
				.findViewById(R.id.iv_home_pop_icon);
		TextView localTextView = (TextView) localView
				.findViewById(R.id.tv_home_pop_name);
		localTextView.setTextColor(owner.textColor);
		ItemInfo localMenusButtonItemInfo = (ItemInfo) this.items
				.get(paramInt);
		if (localMenusButtonItemInfo != null) {
			String strTemp = localMenusButtonItemInfo.name;
			// For a label "abc@d", "abc" may be ellipsized while "@d" is always kept.
			if (strTemp.contains("@")) {
				String title = strTemp.substring(0, strTemp.indexOf("@"));
				String end = strTemp.substring(strTemp.indexOf("@"));
				// Subtracting 30 leaves a margin. For example, a 300-pixel popup gives 270 pixels
				// for the label.
				int topMenuWidth = owner.getWidth() - 30; // 计算popMenu上文本的可用宽度
				String wholetext = owner.truncateLabel(localTextView, title, end, topMenuWidth);
				localTextView.setText(wholetext);
			} else {
				localTextView.setText(strTemp);
			}

			if (localMenusButtonItemInfo.size != -1)
				localImageView
						.setBackgroundResource(localMenusButtonItemInfo.size);
			else
				localImageView.setVisibility(View.GONE);
		}
		return localView;
	}
}
