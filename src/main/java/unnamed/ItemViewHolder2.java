/*
 * Holds one row's position, checkbox, name text and image, together with the ContactRecentAdapter
 * that created it.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder2 {

    public int position;
    public CheckBox checkBox;
    public TextView nameView;
    public ImageView imageView;

    final ContactRecentAdapter owner;

    ItemViewHolder2(ContactRecentAdapter owner) {
        this.owner = owner;
    }

}
