/*
 * Caches the views of one contact list row so an adapter can fill them without looking each one up
 * again.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 封装联系人列表中，对应的联系人的信息文件布局文件中的组件
 *
 */
public class ContactViewHolder {
	TextView title;
	TextView subtitle;
	ImageView icon;
	TextView detail;
	ProgressBar progressBar;
	CheckBox checkBox;
}
