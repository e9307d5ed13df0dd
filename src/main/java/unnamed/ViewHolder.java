/*
 * Holds a row's checkbox, image and text views, along with a reference to a ContactMailAdapter.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	public CheckBox checkBox;
	public ImageView imageView;
	public TextView textView;
	
	final ContactMailAdapter outer;
	
	ViewHolder(ContactMailAdapter outer) {
		this.outer=outer;
	}
}
