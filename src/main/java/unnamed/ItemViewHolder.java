package unnamed;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Views of one attachment detail page.
 */
class ItemViewHolder {
	ImageView icon;
	TextView title;
	LinearLayout container;
	ProgressBar progressBar;
	TextView subtitle;
	TextView status;
	Button primaryButton;
	Button secondaryButton;
	Button thirdButton;
	Button fourthButton;
	Button fifthButton;
	Button sixthButton;
	final AttachmentPagerAdapter adapter;

	ItemViewHolder(AttachmentPagerAdapter adapter) {
		this.adapter = adapter;
	}
}
