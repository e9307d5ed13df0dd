/*
 * Shows a swipeable pager of contact detail pages, one page per id in the list that the parent
 * activity supplies. onCreate calls initData, which reads the intent extras, builds one
 * ContactDetailFields holder per id and finds the starting index. setupViewPager then installs the
 * pager at that index. As each page is bound, bindItem wires the page's views into its holder and
 * fills them either from the app's own contact tables (types 101 and 102) or from the platform
 * contacts provider (type 103). Static accessors and delegators expose this activity's fields,
 * bindItem and startEditor to the pager, page-change and click helper classes.
 */
package com.synolor.pehd.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.contact.PeContactEditActivity;
import com.synolor.pehd.widget.WebViewPager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

import unnamed.ContactDetailAdapter;
import unnamed.ContactDetailClickListener;
import unnamed.ContactDetailFields;
import unnamed.ContactDetailHolder;
import unnamed.ContactDetailPagerAdapter;
import unnamed.ContactDetailViews;
import unnamed.ContactPageChangeListener;
import unnamed.ContactsUris;
import unnamed.Logger;
import unnamed.TextHelper;

/**
 * Raw collections hold Integer ids and ContactDetailFields holders, so their casts and adds
 * produce the unchecked warnings this annotation silences.
 */
@SuppressWarnings("unchecked")
public class PeContactDetailActivity extends Activity {
	private static final Logger logger = Logger
			.create("PeContactDetailActivity");
	// Always evaluates to the empty string.
	private static final String TAG = "" == null ? "PeContactDetailActivity"
			: "";

	/**
	 * contactDetailId is the row id the screen was opened on and picks the starting page.
	 * contactId is the platform aggregate contact id, set for type 103 in initData or through
	 * setContactId; startEditor will not build an edit request while it is null.
	 */
	private Integer contactId, contactDetailId;
	/**
	 * Kept in the same order as contactIds, so a pager position indexes both lists.
	 */
	private List contactHolders;
	private HashMap holderById;
	/**
	 * This list is the parent activity's own list, so it is iterated only while holding its lock.
	 */
	private List contactIds;
	private long accountId;
	private WebViewPager viewPager;
	private ContactDetailPagerAdapter pagerAdapter;
	private ViewPager.OnPageChangeListener pageChangeListener = new ContactPageChangeListener(
			this);
	/**
	 * contactType defaults to 101 when the intent carries no "contact_type" extra.
	 */
	private int currentPosition, contactType;

	/**
	 * Each static setter returns the value it assigned, so a caller can use the assignment as an
	 * expression.
	 */
	public static int setCurrentPosition(
			PeContactDetailActivity peContactDetailActivity, int i) {
		peContactDetailActivity.currentPosition = i;
		return i;
	}

	public static Integer setContactDetailId(
			PeContactDetailActivity peContactDetailActivity, Integer integer) {
		peContactDetailActivity.contactDetailId = integer;
		return integer;
	}

	public static List getContactIds(
			PeContactDetailActivity peContactDetailActivity) {
		return peContactDetailActivity.contactIds;
	}

	private void initData() {
		Intent intent = getIntent();
		// The long extra, defaulting to 0, is narrowed to int, so ids beyond the int range wrap.
		contactDetailId = (int) intent.getLongExtra("contact_detail_id", 0L);
		// The cast fails unless this activity is hosted inside a PeContactManageActivity; the
		// returned list supplies the ids for every page.
		contactIds = ((PeContactManageActivity) getParent())
				.createResetProgressDialog();
		contactType = intent.getIntExtra("contact_type", 101);
		accountId = intent.getLongExtra("accountId", 0L);
		// indexOf compares Integer values, so id 42 at the third entry gives position 2, and an id
		// not in the list gives -1.
		currentPosition = contactIds.indexOf(contactDetailId);
		contactHolders = new ArrayList();
		holderById = new HashMap();
		contactHolders.clear();
		synchronized (contactIds) {
			Iterator i = contactIds.iterator();
			do {
				if (!i.hasNext())
					break;
				Integer contactId = (Integer) i.next();
				ContactDetailFields fields = new ContactDetailFields(this);
				// The page's id is stored here and read back with getMode as the key for the
				// page's queries.
				ContactDetailFields.setMode(fields, contactId.intValue());
				contactHolders.add(fields);
				holderById.put(contactId, fields);
			} while (true);
		}
		// Device contacts: resolve the aggregate contact id of the selected data row.
		if (103 == contactType) {
			// This matches a phone or email Data row by its unique _id, so at most one row comes
			// back; its contact_id is the aggregate contact used for editing.
			Cursor cursor = getContentResolver().query(
					ContactsContract.Data.CONTENT_URI,
					new String[] { "_id", "contact_id", "display_name" },
					" ( mimetype =?  OR mimetype =?  ) AND _id =?",
					new String[] { "vnd.android.cursor.item/phone_v2",
							"vnd.android.cursor.item/email_v2",
							String.valueOf(contactDetailId) },
					"display_name COLLATE LOCALIZED ASC ");
			// With no matching row, contactId stays null.
			if (cursor.moveToFirst())
				contactId = Integer.valueOf(cursor.getInt(cursor
						.getColumnIndex("contact_id")));
			cursor.close();
		}
	}

	/**
	 * Fills the page at position i from the app's tables. bindItem must already have attached a
	 * ContactDetailViews to the holder, because every view here is reached through getInfo.
	 */
	private void loadDetails(int i) {
		ContactDetailFields fields = (ContactDetailFields) contactHolders
				.get(i);
		ContactDetailViews infoHolder = ContactDetailFields.getInfo(fields);
		ContactDetailFields.setItems(fields, new ArrayList());
		int k = ContactDetailFields.getMode(fields);
		// The joined query sorts newest first, and only its first row supplies the name and
		// avatar.
		Cursor cursor = getContentResolver()
				.query(ContactsUris.getContactsJoinUri(),
						new String[] { "pe_contacts_detail._id", "displayname",
								"avatar", "detail", "pecontact_id" },
						"type =? and pecontact_id =? ",
						new String[] { String.valueOf(contactType),
								String.valueOf(k) }, "date DESC ");
		// Lists every detail row of the same pecontact_id in detailorder.
		Cursor innerCursor = getContentResolver().query(
				ContactsUris.getContactsUri(),
				new String[] { "_id", "detail", "pecontact_id" },
				"pecontact_id =? ", new String[] { String.valueOf(k) },
				"detailorder ASC ");
		if (cursor.moveToFirst()) {
			ContactDetailFields.setTitle(fields,
					cursor.getString(cursor.getColumnIndex("avatar")));
			ContactDetailFields.setName(fields,
					cursor.getString(cursor.getColumnIndex("displayname")));
			// The avatar column holds Base64 text, which is decoded to image bytes. When the
			// column is null, the app logo is shown instead.
			if (ContactDetailFields.getTitle(fields) != null) {
				byte abyte0[] = Base64.decodeBase64(ContactDetailFields
						.getTitle(fields).getBytes());
				Bitmap bitmap = BitmapFactory.decodeByteArray(abyte0, 0,
						abyte0.length);
				ContactDetailViews.getAvatarView(infoHolder).setImageBitmap(
						bitmap);
			} else {
				ContactDetailViews.getAvatarView(infoHolder).setImageResource(
						R.drawable.pe_logo);
			}
			ContactDetailViews.getNameView(infoHolder).setText(
					ContactDetailFields.getName(fields));
		}
		cursor.close();
		// Each detail row becomes one list item. type takes the row's _id and subType its
		// pecontact_id, the same layout loadContactInfo uses.
		while (innerCursor.moveToNext()) {
			ContactDetailHolder holder = new ContactDetailHolder(this, null);
			holder.type = innerCursor.getInt(innerCursor.getColumnIndex("_id"));
			holder.value = innerCursor
					.getString(innerCursor.getColumnIndex("detail"));
			holder.subType = innerCursor
					.getInt(innerCursor.getColumnIndex("pecontact_id"));
			holder.label = ContactDetailFields.getName(fields);
			ContactDetailFields.getItems(fields).add(holder);
			// For type 101 the phone text is overwritten on every row, so the last row in
			// detailorder is the one displayed.
			if (contactType == 101) {
				ContactDetailFields.setPhone(fields, holder.value);
				ContactDetailViews.getPhoneView(infoHolder).setVisibility(View.VISIBLE);
				ContactDetailViews.getPhoneView(infoHolder).setText(
						ContactDetailFields.getPhone(fields));
			}
		}

		innerCursor.close();

		// The adapter is built only after the loop, so it sees the complete item list.
		ContactDetailAdapter adapter = new ContactDetailAdapter(this,
				ContactDetailFields.getItems(fields));
		ContactDetailViews.getListView(infoHolder).setAdapter(adapter);
	}

	/**
	 * Only j, the pager position, selects the holder that the page is bound to.
	 */
	private void bindItem(View view, int i, int j) {
		synchronized (contactHolders) {
			// A position at or past the holder count leaves the view unbound.
			if (j < contactHolders.size()) {
				ContactDetailFields holder = (ContactDetailFields) contactHolders
						.get(j);
				// A new ContactDetailViews is created on every bind and replaces the holder's
				// previous one, so later loads update the page currently being bound.
				ContactDetailViews infoHolder = new ContactDetailViews(this,
						null);
				ContactDetailClickListener handler = new ContactDetailClickListener(
						this, j);
				ContactDetailViews.setAvatarView(infoHolder,
						(ImageView) view.findViewById(R.id.contact_avatar));
				ContactDetailViews.setNameView(infoHolder,
						(TextView) view.findViewById(R.id.contact_displayname));
				ContactDetailViews.setPhoneView(infoHolder, (TextView) view
						.findViewById(R.id.contact_recently_detail));
				// The roles are assigned by these ids: call, SMS, email and add map to
				// contact_new_mail, contact_save, contact_edit and contact_delete.
				ContactDetailViews.setCallButton(infoHolder,
						(Button) view.findViewById(R.id.contact_new_mail));
				ContactDetailViews.setSmsButton(infoHolder,
						(Button) view.findViewById(R.id.contact_save));
				ContactDetailViews.setEmailButton(infoHolder,
						(Button) view.findViewById(R.id.contact_edit));
				ContactDetailViews.setAddButton(infoHolder,
						(Button) view.findViewById(R.id.contact_delete));
				ContactDetailViews.setListView(infoHolder,
						(ListView) view.findViewById(R.id.contact_detail_list));
				ContactDetailViews.setTitleView(infoHolder,
						(TextView) view.findViewById(R.id.contact_list_label));
				// This has to happen before the load calls below, which read the views through
				// getInfo.
				ContactDetailFields.setInfo(holder, infoHolder);
				// Type 101 shows the call and SMS buttons and hides the email button, list and
				// title. Every other type does the reverse.
				if (contactType == 101) {
					ContactDetailViews.getCallButton(infoHolder).setVisibility(View.VISIBLE);
					ContactDetailViews.getSmsButton(infoHolder).setVisibility(View.VISIBLE);
					ContactDetailViews.getEmailButton(infoHolder).setVisibility(View.GONE);
					ContactDetailViews.getListView(infoHolder).setVisibility(View.GONE);
					ContactDetailViews.getTitleView(infoHolder).setVisibility(View.GONE);
				} else {
					ContactDetailViews.getCallButton(infoHolder).setVisibility(View.GONE);
					ContactDetailViews.getSmsButton(infoHolder).setVisibility(View.GONE);
					ContactDetailViews.getEmailButton(infoHolder).setVisibility(View.VISIBLE);
					ContactDetailViews.getListView(infoHolder).setVisibility(View.VISIBLE);
					ContactDetailViews.getTitleView(infoHolder).setVisibility(View.VISIBLE);
				}
				contactHolders.set(j, holder);
				// A type outside 101 to 103 loads no data, but the buttons below still get their
				// listener.
				switch (contactType) {
				default:
					break;

				case 101:
				case 102:
					loadDetails(j);
					break;

				case 103:
					loadContactInfo(j);
					break;
				}
				// One handler, created with position j, serves all four buttons.
				ContactDetailViews.getCallButton(infoHolder).setOnClickListener(handler);
				ContactDetailViews.getSmsButton(infoHolder).setOnClickListener(handler);
				ContactDetailViews.getEmailButton(infoHolder).setOnClickListener(handler);
				ContactDetailViews.getAddButton(infoHolder).setOnClickListener(handler);
			}
		}
	}

	public static void bindItem(PeContactDetailActivity peContactDetailActivity,
			View view, int i, int j) {
		peContactDetailActivity.bindItem(view, i, j);
	}

	public static Integer setContactId(
			PeContactDetailActivity peContactDetailActivity, Integer integer) {
		peContactDetailActivity.contactId = integer;
		return integer;
	}

	public static List getContactHolders(
			PeContactDetailActivity peContactDetailActivity) {
		return peContactDetailActivity.contactHolders;
	}

	/**
	 * Must run after initData, which sets currentPosition. ViewPager clamps a -1 from a missing id
	 * to the first page.
	 */
	private void setupViewPager() {
		viewPager = (WebViewPager) findViewById(R.id.contact_view_pager);
		viewPager.setPageMargin(1);
		viewPager.setPageMarginDrawable(R.drawable.mail_divide);
		pagerAdapter = new ContactDetailPagerAdapter(this, null);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentPosition);
		// The listener is registered after setCurrentItem, so the initial jump to the starting
		// page is not reported to it.
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * Fills a type 103 page from the platform provider. The holder's mode is a Data row _id, and
	 * the row's contact_id is kept with setCount for the photo and the item query.
	 */
	private void loadContactInfo(int i) {
		ContactDetailFields holder = (ContactDetailFields) contactHolders
				.get(i);
		ContactDetailViews infoHolder = ContactDetailFields.getInfo(holder);
		ContactDetailFields.setItems(holder, new ArrayList());
		int j = ContactDetailFields.getMode(holder);
		Cursor cursor = getContentResolver()
				.query(android.provider.ContactsContract.Data.CONTENT_URI,
						new String[] { "_id", "contact_id", "display_name" },
						" ( mimetype =?  OR mimetype =?  ) AND _id =?",
						new String[] { "vnd.android.cursor.item/phone_v2",
								"vnd.android.cursor.item/email_v2",
								String.valueOf(j) },
						"display_name COLLATE LOCALIZED ASC ");
		if (cursor.moveToFirst()) {
			ContactDetailFields.setCount(holder,
					cursor.getInt(cursor.getColumnIndex("contact_id")));
			ContactDetailFields.setName(holder,
					cursor.getString(cursor.getColumnIndex("display_name")));
			ContactDetailViews.getNameView(infoHolder).setText(
					ContactDetailFields.getName(holder));
			// openContactPhotoInputStream returns null when the contact has no photo, which falls
			// back to the app logo.
			Uri uri = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI,
					ContactDetailFields.getCount(holder));
			InputStream inputstream = ContactsContract.Contacts
					.openContactPhotoInputStream(getContentResolver(), uri);
			if (inputstream != null) {
				Bitmap bitmap = BitmapFactory.decodeStream(inputstream);
				ContactDetailViews.getAvatarView(infoHolder).setImageBitmap(
						bitmap);
				try {
					inputstream.close();
				} catch (IOException ioexception) {
					ioexception.printStackTrace();
				}
			} else {
				ContactDetailViews.getAvatarView(infoHolder).setImageResource(
						R.drawable.pe_logo);
			}
		}
		cursor.close();
		// Fetches every phone and email row of the same aggregate contact, ordered by _id.
		cursor = getContentResolver().query(
				android.provider.ContactsContract.Data.CONTENT_URI,
				new String[] { "_id", "data1", "contact_id", "mimetype" },
				"contact_id =?  AND (mimetype =?  OR mimetype =? )",
				new String[] {
						String.valueOf(ContactDetailFields.getCount(holder)),
						"vnd.android.cursor.item/phone_v2",
						"vnd.android.cursor.item/email_v2" }, "_id");
		while (cursor.moveToNext()) {
			ContactDetailHolder viewItem = new ContactDetailHolder(this, null);
			String s = cursor.getString(cursor.getColumnIndex("mimetype"));
			try {
				// Phone numbers pass through TextHelper.removeSeparators before display. Any
				// exception, such as a null mimetype failing equals, leaves the item value empty.
				if (s.equals("vnd.android.cursor.item/phone_v2"))
					viewItem.value = TextHelper
							.removeSeparators(cursor.getString(cursor
									.getColumnIndex("data1")));
				else
					viewItem.value = cursor.getString(cursor
							.getColumnIndex("data1"));
			} catch (Exception exception) {
				viewItem.value = "";
			}
			viewItem.type = cursor.getInt(cursor.getColumnIndex("_id"));
			viewItem.subType = cursor.getInt(cursor
					.getColumnIndex("contact_id"));
			viewItem.label = ContactDetailFields.getName(holder);
			ContactDetailFields.getItems(holder).add(viewItem);
		}
		cursor.close();
		ContactDetailAdapter adapter = new ContactDetailAdapter(this,
				ContactDetailFields.getItems(holder));
		ContactDetailViews.getListView(infoHolder).setAdapter(adapter);
	}

	public static void launchEditor(
			PeContactDetailActivity peContactDetailActivity, int i) {
		peContactDetailActivity.startEditor(i);
	}

	public static Integer getContactDetailId(
			PeContactDetailActivity peContactDetailActivity) {
		return peContactDetailActivity.contactDetailId;
	}

	/**
	 * For i 1, an insert request is made; for i 2, an edit request. Type 103 uses the platform
	 * contacts editor and the other types use PeContactEditActivity. Any other i, for type 103,
	 * starts an Intent with no action or data; for other types it opens PeContactEditActivity
	 * without edit extras.
	 */
	private void startEditor(int i) {
		Intent intent = new Intent();
		if (contactType == 103) {
			if (i == 1) {
				intent.setAction("android.intent.action.INSERT");
				intent.setData(ContactsContract.Contacts.CONTENT_URI);
			} else
			if (i == 2) {
				// With no aggregate contact id, nothing is launched.
				if (contactId == null)
					return;
				intent.setAction("android.intent.action.EDIT");
				intent.setData(ContentUris.withAppendedId(
						ContactsContract.Contacts.CONTENT_URI,
						contactId.intValue()));
			}
		} else {
			if (i == 1) {
				intent.putExtra("pe_contact_constant_edit_type", 1);
			} else if (i == 2) {
				intent.putExtra("pe_contact_constant_edit_type", 2);
				// Passing the Integer object selects the Serializable overload of putExtra, so the
				// id is stored boxed.
				intent.putExtra("pe_contact_constant_edit_id",
						contactDetailId);
			}
			intent.setClass(this, PeContactEditActivity.class);
		}
		startActivity(intent);
	}

	public static int getContactType(
			PeContactDetailActivity peContactDetailActivity) {
		return peContactDetailActivity.contactType;
	}

	public static Integer getContactId(
			PeContactDetailActivity peContactDetailActivity) {
		return peContactDetailActivity.contactId;
	}

	public static long getAccountId(
			PeContactDetailActivity peContactDetailActivity) {
		return peContactDetailActivity.accountId;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.pe_contact_detail_activity);
		// initData must run before setupViewPager, which needs currentPosition and the holder
		// list.
		initData();
		setupViewPager();
	}

	/**
	 * Because super is not called, no view state is written to the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle bundle) {
	}

}
