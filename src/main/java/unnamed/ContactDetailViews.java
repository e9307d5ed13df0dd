package unnamed;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synolor.pehd.activity.PeContactDetailActivity;

/**
 * Holds the views of a contact detail screen for a PeContactDetailActivity: the add, call, SMS and
 * email buttons, text views for name, phone and title, an avatar image and a list. Every view
 * field starts null and is read or written only through the static get and set pairs, each of
 * which takes the holder as its first argument. A getter called before its setter returns null.
 */
public class ContactDetailViews {

    private Button addButton;
    private Button callButton;
    private Button smsButton;
    private Button emailButton;
    private TextView nameView;
    private TextView phoneView;
    private ImageView avatarView;
    private TextView titleView;
    private ListView listView;
    /**
     * The owning activity, fixed at construction, so a holder stays tied to one activity.
     */
    final PeContactDetailActivity activity;

    public ContactDetailViews(PeContactDetailActivity cdetailActivity) {
        // These nulls match the field defaults; the views are supplied later through the static
        // setters.
        addButton = null;
        callButton = null;
        smsButton = null;
        emailButton = null;
        nameView = null;
        phoneView = null;
        avatarView = null;
        titleView = null;
        listView = null;
        activity = cdetailActivity;
    }

    /**
     * The second argument is not used; it only picks this constructor.
     */
    public ContactDetailViews(PeContactDetailActivity cdetailActivity, ContactDetailParams unused) {
        this(cdetailActivity);
    }

    /**
     * Getters return exactly what the matching setter last stored, with no lookup or null check.
     */
    public static Button getAddButton(ContactDetailViews contactdetailviews) {
        return contactdetailviews.addButton;
    }

    public static Button getCallButton(ContactDetailViews contactdetailviews) {
        return contactdetailviews.callButton;
    }

    public static Button getEmailButton(ContactDetailViews contactdetailviews) {
        return contactdetailviews.emailButton;
    }

    public static ListView getListView(ContactDetailViews contactdetailviews) {
        return contactdetailviews.listView;
    }

    public static TextView getNameView(ContactDetailViews contactdetailviews) {
        return contactdetailviews.nameView;
    }

    public static TextView getPhoneView(ContactDetailViews contactdetailviews) {
        return contactdetailviews.phoneView;
    }

    public static ImageView getAvatarView(ContactDetailViews contactdetailviews) {
        return contactdetailviews.avatarView;
    }

    public static Button getSmsButton(ContactDetailViews contactdetailviews) {
        return contactdetailviews.smsButton;
    }

    public static TextView getTitleView(ContactDetailViews contactdetailviews) {
        return contactdetailviews.titleView;
    }

    /**
     * Each setter stores the view and returns it, so a call such as setNameView(holder, (TextView)
     * findViewById(...)) both records the view and yields it for further use.
     */
    public static Button setAddButton(ContactDetailViews contactdetailviews,
            Button button) {
        contactdetailviews.addButton = button;
        return button;
    }

    public static Button setCallButton(ContactDetailViews contactdetailviews,
            Button button) {
        contactdetailviews.callButton = button;
        return button;
    }

    public static Button setEmailButton(ContactDetailViews contactdetailviews,
            Button button) {
        contactdetailviews.emailButton = button;
        return button;
    }

    public static ListView setListView(ContactDetailViews contactdetailviews,
            ListView listview) {
        contactdetailviews.listView = listview;
        return listview;
    }

    public static TextView setNameView(ContactDetailViews contactdetailviews,
            TextView textview) {
        contactdetailviews.nameView = textview;
        return textview;
    }

    public static TextView setPhoneView(ContactDetailViews contactdetailviews,
            TextView textview) {
        contactdetailviews.phoneView = textview;
        return textview;
    }

    public static ImageView setAvatarView(ContactDetailViews contactdetailviews,
            ImageView imageview) {
        contactdetailviews.avatarView = imageview;
        return imageview;
    }

    public static Button setSmsButton(ContactDetailViews contactdetailviews,
            Button button) {
        contactdetailviews.smsButton = button;
        return button;
    }

    public static TextView setTitleView(ContactDetailViews contactdetailviews,
            TextView textview) {
        contactdetailviews.titleView = textview;
        return textview;
    }

}
