package unnamed;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synolor.pehd.contact.PeContactEditActivity;

/**
 * The views of one phone/mail slot of the contact edit screen: its row layout, text field, delete
 * button and error icon.
 */
public class ContactFieldHolder {
	final PeContactEditActivity activity;
	public EditText editText;
	public LinearLayout layout;
	public Button button;
	public ImageView errorIcon;

	private ContactFieldHolder(PeContactEditActivity activity) {
		this.activity = activity;
	}

	/**
	 * The second argument is not used; it only picks this constructor.
	 */
	public ContactFieldHolder(PeContactEditActivity activity, Object unused) {
		this(activity);
	}
}
