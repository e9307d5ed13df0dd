/*
 * Binds a list of File entries to rows for PeFileBrowser and reuses recycled row views. Each row
 * shows the file name and an icon. A first entry whose name starts with '..' gets a back icon,
 * directories get a folder icon, and other files get the icon FileIconResolver picks from the
 * name.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeFileBrowser;

import java.io.File;
import java.util.List;

public class FileBrowserAdapter extends ArrayAdapter {

	final PeFileBrowser browser;
	private final LayoutInflater inflater;

	public FileBrowserAdapter(PeFileBrowser peFileBrowser, Context context,
			int layout, List listItems) {
		super(context, layout, listItems);
		this.browser = peFileBrowser;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final File info = (File) getItem(position);

		View view;
		// A null convertView means no recycled row is available, so a new pe_browser_item row is
		// inflated; otherwise the old row is rebound with new data.
		if (convertView == null) {
			view = inflater.inflate(R.layout.pe_browser_item, null);
		} else {
			view = convertView;

		}

		ImageView imageView = (ImageView) view
				.findViewById(R.id.img_browse_item);
		TextView textView = (TextView) view.findViewById(R.id.tv_browse_item);
		textView.setText(info.getName());
		// Only position 0 gets the back icon; a '..'-prefixed name at any other position falls
		// through to the directory or file check.
		if (info.getName().startsWith("..") && position == 0) {
			imageView.setImageResource(R.drawable.ic_button_back);

		} else {
			if (info.isDirectory()) {

				imageView.setImageResource(R.drawable.ic_attach_folder);

			} else {

				imageView.setImageResource(FileIconResolver
						.getIconResId(info.getName()));

			}

		}

		return view;
	}

}
