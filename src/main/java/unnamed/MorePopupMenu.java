/*
 * Popup window that lists ItemInfo entries through MorePopupAdapter. Items are gathered with
 * addItem or addItemByResource. One of setListBackground, setListStyle or setDividerStyle must
 * then run to find the list in the content view and give it an adapter over the shared item list;
 * until then the list has none. Item taps go to PopupItemClickListener and clicks on the content
 * view go to DialogDismissListener, and both are given this menu. truncateLabel is used by the
 * adapter to fit labels.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synolor.pehd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出下拉菜单
 *
 */
public class MorePopupMenu extends PopupWindow {
    private static final String TAG = "" == null ? "PePopMenu" : "";

	private List items;
	private Context context;
	private ListView listView;
	/**
	 * Package-visible so the adapter can inflate rows with it.
	 */
	LayoutInflater inflater;
	private int dividerState = 3;
	private int animationStyle = -1;
	/**
	 * Row text color read by the adapter. -1 is opaque white as an ARGB int, unless the
	 * four-argument constructor sets another color.
	 */
	int textColor = -1;

	/**
	 * Built once per menu and attached to the content view by each style method.
	 */
	private View.OnClickListener itemClickListener = new DialogDismissListener(this);

	private int paddingLeft = 5;
	private int paddingTop = 5;
	private int paddingRight = 5;
	private int paddingBottom = 5;

	private int itemWidth = 60;
	private int itemOffsetX = 0;
	private int itemHeight = 60;
	private int itemOffsetY = 0;

	private int marginLeft = 5;
	private int marginTop = 5;
	private int marginRight = 5;
	private int marginBottom = 5;

	private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

	public MenuItemListener listener;

	/**
	 * 构造函数 创建弹出下拉菜单
	 */
	public MorePopupMenu(Context context, int width, int height) {
		// The content view is the pe_mail_home_pop layout, inflated without a parent. Width and
		// height go straight to PopupWindow.
		super(LayoutInflater.from(context).inflate(R.layout.pe_mail_home_pop, null), width, height);

		this.initialize(context);

	}

	/**
	 * 构造函数 创建弹出下拉菜单
	 * 
	 * 文本颜色等于color
	 */
	public MorePopupMenu(Context context, int width, int height, int color) {
		super(LayoutInflater.from(context).inflate(R.layout.pe_mail_home_pop, null), width, height);
		// Set before initialize, which does not touch textColor, so the given color is kept.
		this.textColor = color;
		this.initialize(context);
	}

	/**
	 * 截断label
	 * 
	 * @param : TextView textView,String wholeText,String
	 *        truncateText,int maxTextWidth
	 * @return ： String formatted
	 */
	final String truncateLabel(TextView textView, String wholeText, String truncateText,
			int maxTextWidth) {
		// Measures both strings with the view's paint. If wholeText is wider than maxTextWidth
		// minus the width of truncateText, it is ellipsized at the end to that remaining width;
		// truncateText is then appended unchanged. For example, with max 270, a suffix of 80
		// pixels and a prefix of 220 pixels, 190 pixels are available, so the prefix gets
		// ellipsized.
		StringBuffer formatted = new StringBuffer();
		Rect rect = new Rect();
		String ellipsized = null;
		TextPaint textPaint = textView.getPaint();
		textPaint.getTextBounds(wholeText, 0, wholeText.length(), rect);
		int textWidth = rect.width();
		int accWidth, availWidth;

		// The same Rect is reused; textWidth was already copied out of it.
		textView.getPaint().getTextBounds(truncateText, 0, truncateText.length(), rect);
		accWidth = rect.width();
		// available width
		availWidth = maxTextWidth - accWidth;

		if (availWidth < textWidth) {
			ellipsized = TextUtils
					.ellipsize(wholeText, textPaint, availWidth, TextUtils.TruncateAt.END).toString();
			formatted.append(ellipsized);
		} else {
			formatted.append(wholeText);
		}

		formatted.append(truncateText);

		return formatted.toString();
	}

	private void initialize(Context context) {
		this.context = context;
		// A new empty list, which the adapters created later share.
		items = new ArrayList();
		this.inflater = LayoutInflater.from(context);

		// 设置PopupWindow的背景
		this.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow是否能响应外部点击事件
		this.setFocusable(true);
	}

	/**
	 * 删除所有的菜单项
	 */

	public void clearItems() {
		// Clears the shared list. No adapter is notified here, so the caller must refresh the
		// list.
		items.clear();
	}

	/**
	 * 设置菜单背景
	 */

	public void setListBackground(int resBackgroungColor) {
		// Binds the list without setting a divider and leaves dividerState as it is. Each call
		// builds a fresh adapter and replaces the item click listener.
		View view = getContentView();
		view.setOnClickListener(itemClickListener);
		// 添加按键事件监听
		listView = (ListView) view.findViewById(R.id.lv_home_more);
		listView.setBackgroundResource(resBackgroungColor);
		listView.setOnItemClickListener(new PopupItemClickListener(this));
		MorePopupAdapter adapter = new MorePopupAdapter(this, this.context, this.items);
		listView.setAdapter(adapter);
		// animationStyle stays -1, which PopupWindow treats as its default animation.
		this.setAnimationStyle(animationStyle);
		this.setFocusable(true);
	}

	/**
	 * 设置弹出菜单列表样式
	 * 
	 * @param :resBackgroungColor
	 *            背景颜色 drawable:android splitter 菜单项 分割线样式
	 */

	public void setListStyle(int resBackgroungColor, int drawable) {
		// 设置PopupWindow的View
		View view = getContentView();
		// 设置一个按钮的点击监听器
		view.setOnClickListener(itemClickListener);
		// Fixed at 19, whereas setDividerStyle takes this value from the caller.
		dividerState = 19;
		// 添加按键事件监听
		listView = (ListView) view.findViewById(R.id.lv_home_more);
		// Resources.getDrawable(int) throws Resources.NotFoundException for an unknown id.
		listView.setDivider(context.getResources().getDrawable(drawable));
		listView.setBackgroundResource(resBackgroungColor);
		listView.setOnItemClickListener(new PopupItemClickListener(this));
		MorePopupAdapter adapter = new MorePopupAdapter(this, this.context, this.items);
		listView.setAdapter(adapter);
		this.setAnimationStyle(animationStyle);
		this.setFocusable(true);
	}
	
	public void addItemByResource(int kind, int size, int resId)
	  {
	    // Resolves resId to a string with the stored context and delegates to addItem.
	    addItem(kind, size, this.context.getString(resId));
	  }

	/**
	 * 添加弹出菜单项
	 * 
	 * @param kind
	 * @param size
	 * @param name
	 */
	public void addItem(int kind, int size, String name) {
		// kind becomes the adapter's item id. size becomes the icon resource, where -1 hides the
		// icon.
		ItemInfo info = new ItemInfo();
		info.name = name;
		info.kind = kind;
		info.size = size;

		// Items appended after an adapter is bound also show once the list refreshes.
		items.add(info);
	}

	/**
	 * 设置弹出菜单的位置
	 */
	public void showAtCenter(View v) {
		// Offsets the dropdown by half the width difference; for example, a 200-pixel anchor and a
		// 120-pixel popup give an x offset of 40. With a WRAP_CONTENT width, getWidth returns -2,
		// giving (200 + 2) / 2 = 101.
		this.showAsDropDown(v, (v.getWidth() - this.getWidth()) / 2, 0);// 居中
	}

	/**
	 * 设置弹出菜单监听器
	 */

	public void setListener(MenuItemListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置弹出菜单列表样式
	 * 
	 * @param :backgroundColor
	 *            背景颜色 drawable:分割线样式 splitter 菜单项
	 */
	public void setDividerStyle(int backgroundColor, int drawable , int divideState) {
		// 设置PopupWindow的View
		View view = getContentView();
		// 设置一个按钮的点击监听器
		view.setOnClickListener(itemClickListener);
		// 添加按键事件监听
		this.dividerState = divideState;
		// Same binding as setListStyle, except that the divider state comes from the caller.
		listView = (ListView) view.findViewById(R.id.lv_home_more);
		listView.setDivider(this.context.getResources().getDrawable(drawable));
		listView.setBackgroundResource(backgroundColor);
		listView.setOnItemClickListener(new PopupItemClickListener(this));
		MorePopupAdapter adapter = new MorePopupAdapter(this, this.context, this.items);
		listView.setAdapter(adapter);
		this.setAnimationStyle(animationStyle);
		this.setFocusable(true);
	}
}
