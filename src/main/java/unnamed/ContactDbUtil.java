/*
 * Reads and writes the app's own contact tables (contact rows plus ordered detail rows) and the
 * Android system contacts provider. One lazily created instance shares a ContentResolver and a
 * writable database taken from the application context. Writes mostly go through provider URIs or
 * ContentProviderOperation batches; saveContacts and updateContactDates use direct database
 * transactions on pe_contacts and pe_contacts_detail. Detail rows point to their contact through
 * pecontact_id and keep their place in detailorder, which hasMatchingContact relies on to compare
 * details by position. Write methods are synchronized on the instance.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.provider.PeDatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactDbUtil {
	private static final Logger log = Logger.create("PeContactDbUtil");
	private static final String tag = "" == null ? "PeContactDbUtil" : "";

	// 单例
	private static ContactDbUtil instance;

	/**
	 * Both handles come from the application context, so the single instance holds no reference to
	 * any activity.
	 */
	private ContentResolver resolver;
	private SQLiteDatabase database;

	private ContactDbUtil() {
		resolver = PeApplication.getAppContext().getContentResolver();

		database = PeDatabaseHelper.getInstance(PeApplication.getAppContext())
				.getWritableDatabase();
	}

	/** 单例 */
	public static final synchronized ContactDbUtil getInstance() {
		// Creation happens inside the synchronized getInstance, so concurrent first calls still
		// produce one instance.
		if (instance == null) {
			instance = new ContactDbUtil();
		}
		return instance;
	}

	/** 添加联系人 */
	public synchronized int insertContact(final String displayname,
			String avatar, final int type, final long time, final long groupId,
			final String... details) {

		// A null name, a null details array or an empty details array returns -1 without touching
		// storage.
		if (displayname == null || details == null || details.length == 0) {
			return -1;
		}

		// An existing contact with the same type, name and the same details in the same order also
		// yields -1, so repeated calls insert nothing twice.
		if (!hasMatchingContact(displayname, type, details)) {
			ContentValues values = new ContentValues();
			values.put("displayname", displayname);
			values.put("avatar", avatar);
			values.put("detailcount", details.length);
			values.put("sortkey",
					ContactUtils.toPinyin(displayname));
			values.put("sortkey1",
					ContactUtils.toPinyinPlain(displayname));
			values.put("type", type);
			values.put("date", time);
			values.put("groupId", groupId);

			Uri uri = resolver.insert(ContactUris.getContactsUri(), values);
			// The new row's id is taken from the last path segment of the URI the provider
			// returns.
			int contactID = Integer.parseInt(uri.getLastPathSegment());

			for (int i = 0; i < details.length; i++) {
				values.clear();
				values.put("detail", details[i]);
				values.put("detailtype",
						ContactUtils.classifyText(details[i]));
				values.put("pecontact_id", contactID);
				// The array index is stored as detailorder, so details {"a","b"} are saved as a at
				// 0 and b at 1.
				values.put("detailorder", i);
				resolver.insert(ContactsUris.getContactsUri(), values);
			}
			return contactID;
		} else {
			return -1;
		}
	}

	/**
	 * Same as insertContact but stamps the row with the current time in milliseconds.
	 */
	public synchronized int addContact(final String displayname, String avatar,
			final int type, final long groupId, final String... details) {
		long tm = System.currentTimeMillis();
		return insertContact(displayname, avatar, type, tm, groupId, details);
	}

	/** 加载头像 */
	public String loadAvatar(String displayname, String detail) {
		// First pick: the first non-null stored avatar among type 102 rows joined with their
		// details whose name and detail equal the arguments.
		Cursor cursor = resolver.query(
				ContactsUris.getContactsJoinUri(),
				new String[] { "avatar" },
				"type =?  AND displayname =?  AND detail =? ",
				new String[] { String.valueOf(102),
						displayname, detail }, null);

		String avatar = null;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				avatar = cursor.getString(cursor
						.getColumnIndex("avatar"));
				if (avatar != null) {
					break;
				}
			}
			cursor.close();
		}

		byte[] photo = null;
		if (photo == null) {
			// System contacts are matched by display name and by data1 with dashes and spaces
			// removed, so a stored "138-0013 8000" matches the detail "13800138000".
			String selection = "display_name =?  AND  REPLACE  (  REPLACE (data1,'-',''),' ','' )  =? ";

			Cursor cr = resolver
					.query(ContactsContract.Data.CONTENT_URI,
							new String[] { ContactsContract.Data.CONTACT_ID },
							selection, new String[] { displayname, detail },
							null);
			if (cr != null) {
				while (cr.moveToNext()) {
					long contactId = cr.getLong(cr.getColumnIndex(ContactsContract.Data.CONTACT_ID));
					Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
					// The first matching system contact that has a photo stream wins; its bytes
					// are read fully, Base64-encoded and replace any stored avatar found above.
					InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
					if (input != null) {
						ByteArrayOutputStream buffered = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						try {
							int read = 0;
							while ((read = input.read(buffer, 0, 100)) > 0) {
								buffered.write(buffer, 0, read);
							}
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								input.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						photo = buffered.toByteArray();
						avatar = new String(Base64Codec2.encode(photo));
						break;
					}
				}
				cr.close();
			}
		}

		// With no system photo found, both lookups are repeated using the strict mobile number
		// taken from detail; a non-null stored avatar found this way replaces the earlier one.
		if (photo == null) {
			String mobileNumber = TextHelper.extractStrictMobileNumber(detail);
			if (mobileNumber != null) {
				cursor = resolver.query(
						ContactsUris.getContactsJoinUri(),
						new String[] { "avatar" },
						"type =?  AND displayname =?  AND detail =? ",
						new String[] { String.valueOf(102), displayname,
								mobileNumber }, null);

				if (cursor != null) {
					while (cursor.moveToNext()) {
						String found = cursor.getString(cursor.getColumnIndex("avatar"));
						if (found != null) {
							avatar = found;
							break;
						}
					}
					cursor.close();
				}

				if (photo == null) {
					String selection = "display_name =?  AND  REPLACE  (  REPLACE (data1,'-',''),' ','' )  =? ";

					Cursor cr = resolver
							.query(ContactsContract.Data.CONTENT_URI,
									new String[] { ContactsContract.Data.CONTACT_ID },
									selection, new String[] { displayname, mobileNumber },
									null);
					if (cr != null) {
						while (cr.moveToNext()) {
							long contactId = cr.getLong(cr.getColumnIndex(ContactsContract.Data.CONTACT_ID));
							Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
							InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
							if (input != null) {
								ByteArrayOutputStream buffered = new ByteArrayOutputStream();
								byte[] buffer = new byte[1024];
								try {
									int read = 0;
									while ((read = input.read(buffer, 0, 100)) > 0) {
										buffered.write(buffer, 0, read);
									}
								} catch (IOException e) {
									e.printStackTrace();
								} finally {
									try {
										input.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								photo = buffered.toByteArray();
								avatar = new String(Base64Codec2.encode(photo));
								break;
							}
						}
						cr.close();
					}
				}
			}
		}

		// Returns null when neither stored rows nor system contacts supply an avatar.
		return avatar;
	}

	/** 删除联系人 */
	public void deleteContactsInGroup(long groupId) {
		List<Integer> contactList = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			// Collects the ids of every joined row in the group; the cursor is closed in finally
			// even if the query throws.
			cursor = resolver.query(
					ContactsUris.getContactsJoinUri(),
					new String[] { "pe_contacts._id" },
					"groupId =? ",
					new String[] { String.valueOf(groupId) },
					"date");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					contactList.add(cursor.getInt(cursor
							.getColumnIndex("_id")));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// An empty group skips deleteContacts and its change notification.
		if (contactList.size() > 0) {
			deleteContacts(contactList);
		}
	}

	/** 删除联系人 */
	public synchronized void deleteContacts(List<Integer> contactList) {
		// Each id adds two deletes: the contact row by _id and its detail rows by pecontact_id.
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (Integer contactID : contactList) {
			operations
					.add(ContentProviderOperation
							.newDelete(ContactUris.getContactsUri())
							.withSelection("_id =? ",
									new String[] { contactID.toString() })
							.build());
			operations
					.add(ContentProviderOperation
							.newDelete(ContactsUris.getContactsUri())
							.withSelection("pecontact_id =? ",
									new String[] { contactID.toString() })
							.build());
			// The batch is sent once it holds 100 operations, that is every 50 ids; 120 ids give
			// batches of 100, 100 and 40. A failed batch is printed and the later ones still run.
			if (operations.size() >= 100) {
				try {
					resolver.applyBatch("com.synolor.pehd.PeProvider", operations);
				} catch (Exception e) {
					e.printStackTrace();
				}
				operations = new ArrayList<ContentProviderOperation>();
			}
		}
		if (operations.size() > 0) {
			try {
				resolver.applyBatch("com.synolor.pehd.PeProvider", operations);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A single change notification on the contacts URI follows all batches.
		resolver.notifyChange(ContactUris.getContactsUri(), null);
	}

	/**
	 * Trims type 101 contacts of the group so that, with the records about to be saved, at most 50
	 * remain, then saves recentList into the group.
	 */
	public synchronized void removeOldContacts(List<MessageRecord> recentList,
			final long groupId) {
		// 至多保留50个联系人
		Cursor cursor = resolver.query(
				ContactUris.getContactsUri(),
				new String[] { "_id" },
				"type =? AND groupId = ?",
				new String[] { String.valueOf(101),
						String.valueOf(groupId),
						String.valueOf(50 - recentList.size()),
						String.valueOf(Integer.MAX_VALUE) },
				"date DESC  LIMIT ?,? ");

		// The last two selection arguments fill LIMIT ?,? in the order clause, so the newest 50
		// minus recentList.size() rows are skipped and every older row is returned; with 20
		// records the 30 newest stay.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int contactId = cursor.getInt(cursor
						.getColumnIndex("_id"));
				// Detail rows are removed before their contact row.
				resolver.delete(ContactsUris.getContactsUri(),
						"pecontact_id =? ",
						new String[] { String.valueOf(contactId) });
				resolver.delete(ContactUris.getContactsUri(),
						"_id =? ",
						new String[] { String.valueOf(contactId) });
			}
			cursor.close();
		}
		saveContacts(recentList, groupId);
	}

	/** 更新联系人 */
	public synchronized boolean updateContact(Integer id, String display,
			String avatar, List<String> details) {
		// A null or non-positive id, a null name, or a null or empty details list returns false
		// and changes nothing.
		if (id == null || id <= 0 || display == null
				|| details == null || details.size() == 0) {
			return false;
		}

		// All existing detail rows of the contact are dropped and rebuilt below in list order, so
		// the list replaces the old details entirely.
		resolver.delete(ContactsUris.getContactsUri(), "pecontact_id =? ",
				new String[] { String.valueOf(id) });

		ContentValues values = new ContentValues();
		values.put("displayname", display);
		values.put("avatar", avatar);
		values.put("sortkey", ContactUtils.toPinyin(display));
		values.put("sortkey1",
				ContactUtils.toPinyinPlain(display));
		values.put("detailcount", details.size());
		// Only name, avatar, sort keys and detail count change; type, date and groupId keep their
		// stored values. The method returns true whether or not a row matched the id.
		resolver.update(ContactUris.getContactsUri(), values,
				"_id = ?", new String[] { id.toString() });

		for (int i = 0; i < details.size(); i++) {
			values.clear();
			values.put("detail", details.get(i));
			values.put("pecontact_id", id);
			values.put("detailtype",
					ContactUtils.classifyText(details.get(i)));
			values.put("detailorder", i);
			resolver.insert(ContactsUris.getContactsUri(), values);
		}
		return true;
	}

	/** 判断联系人是否已经存在 */
	public boolean hasDetail(String detail) {
		Cursor cursor = null;
		// A null or blank detail returns false without a query; otherwise any detail row with
		// exactly this text counts, whatever contact or group it belongs to.
		if (detail != null && !detail.trim().equals("")) {
			cursor = resolver.query(ContactsUris.getContactsUri(), null,
					"detail = ?",
					new String[] { detail }, null);
			if (cursor != null) {
				int count = cursor.getCount();
				cursor.close();
				return count > 0;
			}
		}
		return false;
	}

	/** 判断联系人是否相同 */
	public boolean hasMatchingContact(String display, int type,
			String... details) {
		
		// Candidates are all contacts with the same type and display name; each one's details are
		// then read in detailorder.
		Cursor cursor = resolver.query(ContactUris.getContactsUri(),
				new String[] { "_id" },
				"type =?  AND displayname =? ",
				new String[] { String.valueOf(type), display }, null);

		if (cursor != null) {
			boolean found = false;
			while (cursor.moveToNext()) {
				Cursor cr = resolver.query(
						ContactsUris.getContactsUri(),
						new String[] { "detail" },
						"pecontact_id =? ",
						new String[] { String.valueOf(cursor
								.getInt(cursor
										.getColumnIndex("_id"))) },
						"detailorder");
				// A candidate matches only when it has exactly details.length rows and each equals
				// the argument at the same index; {"a","b"} matches stored a,b but not b,a. An
				// empty details array never matches.
				if (cr != null && details.length != 0
						&& cr.getCount() == details.length) {
					found = true;
					while (cr.moveToNext()) {
						String col = cr
								.getString(cr
										.getColumnIndex("detail"));
						if (!TextUtils.equals(col,
								details[cr.getPosition()])) {
							found = false;
							break;
						}
					}
				}
				if (cr != null) {
					cr.close();
				}
				if (found) {
					break;
				}
			}
			cursor.close();
			return found;
		}

		return false;
	}

	/** 判断联系人是否在组中 */
	public boolean hasContactInGroup(String displayname, String detail,
			long groupId) {
		Cursor cursor = resolver.query(
				ContactsUris.getContactsJoinUri(),
				new String[] { "pecontact_id" },
				"type =?  AND displayname =?  AND detail =?  AND groupId = ?",
				new String[] { String.valueOf(102),
						displayname, detail, String.valueOf(groupId) }, null);

		boolean result = false;
		if (cursor != null) {
			result = cursor.getCount() > 0;
			cursor.close();
		}
		return result;
	}

	/** 判断联系人是否存在 */
	public boolean matchesContactDetails(String display,
			List<RecipientKey> phones, List<RecipientKey> mails) {
		if (display == null)
			return false;

		// 去掉重复的id
		Cursor searchCursor = ContactBackupModel.distinctRows(resolver
				.query(ContactsContract.Data.CONTENT_URI,
						new String[] { ContactsContract.Data.CONTACT_ID },
						" ( mimetype =?  OR mimetype =?  )  AND display_name =? ",
						new String[] {
								ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
								ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, display }, null),
				new String[] { ContactsContract.Data.CONTACT_ID },
				ContactsContract.Data.CONTACT_ID);

		// Candidates are distinct system contact ids having a phone or email row with this display
		// name; none yields false.
		boolean matches = false;
		if (searchCursor != null) {
			while (searchCursor.moveToNext()) {
				int contactID = searchCursor.getInt(searchCursor
						.getColumnIndex(ContactsContract.Data.CONTACT_ID));
				// 查询手机号
				Cursor phoneCursor = resolver
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								new String[] {
										ContactsContract.CommonDataKinds.Phone.NUMBER,
										ContactsContract.CommonDataKinds.Phone.TYPE },
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ " =? ",
								new String[] { String.valueOf(contactID) },
								ContactsContract.CommonDataKinds.Phone._ID);
				// 查询邮箱
				Cursor mailCursor = resolver
						.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
								new String[] {
										ContactsContract.CommonDataKinds.Email.ADDRESS,
										ContactsContract.CommonDataKinds.Email.TYPE },
								ContactsContract.CommonDataKinds.Email.CONTACT_ID
										+ " =? ",
								new String[] { String.valueOf(contactID) },
								ContactsContract.CommonDataKinds.Email._ID);
				// Each candidate starts as a match and is rejected by the checks below; an empty
				// phones or mails list skips that check.
				matches = true;
				// 判断手机号是否相同
				if (phones.size() > 0) {
					// Phones are compared in _id order with the list by position: NUMBER against
					// name and TYPE against address, and the counts must be equal.
					if (phoneCursor != null
							&& phoneCursor.getCount() == phones.size()) {
						while (phoneCursor.moveToNext()) {
							if (!TextUtils
									.equals(phoneCursor
											.getString(phoneCursor
													.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)),
											(phones.get(phoneCursor
													.getPosition())).name)
									|| !TextUtils
											.equals(phoneCursor
													.getString(phoneCursor
															.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)),
													(phones.get(phoneCursor
															.getPosition())).address)) {
								matches = false;
								break;
							}
						}
					} else {
						matches = false;
					}
				}
				// 关闭游标
				if (phoneCursor != null) {
					phoneCursor.close();
				}
				// 判断邮箱是否相同
				if (mails.size() > 0 && matches) {
					// Emails are checked only if the phones still match, comparing ADDRESS against
					// name and TYPE against address by position.
					if (mailCursor != null
							&& mailCursor.getCount() == mails.size()) {
						while (mailCursor.moveToNext()) {
							if (!TextUtils
									.equals(mailCursor
											.getString(mailCursor
													.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS)),
											(mails.get(mailCursor
													.getPosition())).name)
									|| !TextUtils
											.equals(mailCursor
													.getString(mailCursor
															.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE)),
													(mails.get(mailCursor
															.getPosition())).address)) {
								matches = false;
								break;
							}
						}
					} else {
						matches = false;
					}
				}

				if (mailCursor != null) {
					mailCursor.close();
				}

				// The first matching candidate ends the search with true; otherwise the result of
				// the last candidate is returned.
				if (matches) {
					break;
				}
			}
			searchCursor.close();
		}

		return matches;
	}

	/** 查询联系人 */
	public Integer findContactId(String displayname, String detail,
			long groupId) {
		// Returns the pecontact_id of the first type 101 row in the group with this name and
		// detail, or null if there is none.
		Cursor cursor = resolver.query(
				ContactsUris.getContactsJoinUri(),
				new String[] { "pecontact_id" },
				"type =?  AND displayname =?  AND detail =? AND groupId = ?",
				new String[] { String.valueOf(101),
						displayname, detail, String.valueOf(groupId) }, null);

		Integer contactId = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				contactId = cursor.getInt(cursor
						.getColumnIndex("pecontact_id"));
			}
			cursor.close();
		}
		return contactId;
	}

	/** 查询联系人名字 */
	public String findDisplayName(String detail) {
		Cursor cursor = null;
		// Rows are ordered by date and moveToLast is used, so the name from the row with the
		// latest date wins; finally closes the cursor even on the early return.
		try {
			cursor = resolver.query(
					ContactsUris.getContactsJoinUri(),
					new String[] { "displayname" },
					"detail =? ",
					new String[] { detail },
					"date");

			if (cursor != null) {
				if (cursor.moveToLast()) {
					return cursor.getString(cursor
							.getColumnIndex("displayname"));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/** 删除联系人 */
	public synchronized void deleteRawContacts(List<Integer> idList) {
		// Each id adds three deletes on the system contacts provider: the contact, its raw
		// contacts and its data rows.
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (Integer id : idList) {
			operations
					.add(ContentProviderOperation
							.newDelete(ContactsContract.Contacts.CONTENT_URI)
							.withSelection("_id =? ",
									new String[] { id.toString() }).build());
			operations
					.add(ContentProviderOperation
							.newDelete(ContactsContract.RawContacts.CONTENT_URI)
							.withSelection("contact_id =? ",
									new String[] { id.toString() }).build());
			operations
					.add(ContentProviderOperation
							.newDelete(ContactsContract.Data.CONTENT_URI)
							.withSelection("contact_id =? ",
									new String[] { id.toString() }).build());

			// Batches are sent at 300 operations, every 100 ids; a failed batch is printed and the
			// loop goes on.
			if (operations.size() >= 300) {
				try {
					resolver.applyBatch("com.android.contacts", operations);
				} catch (Exception e) {
					e.printStackTrace();
				}
				operations = new ArrayList<ContentProviderOperation>();
			}
		}

		if (operations.size() > 0) {
			try {
				resolver.applyBatch("com.android.contacts", operations);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		resolver.notifyChange(ContactsContract.Data.CONTENT_URI, null);
	}

	/** 更新联系人 */
	public synchronized void updateContactDates(List<MessageRecord> items,
			long groupId) {
		// In one transaction, each record's timestamp becomes date and its subject becomes avatar
		// on the row whose _id equals the record's type within the group. A null or empty list
		// does nothing.
		if (items != null && items.size() > 0) {
			database.beginTransaction();

			ContentValues values = new ContentValues();
			for (MessageRecord info : items) {
				values.clear();
				values.put("date", info.timestamp);
				values.put("avatar", info.subject);
				database.update("pe_contacts", values,
						"_id =? AND groupId =?",
						new String[] { String.valueOf(info.type),
								String.valueOf(groupId) });
			}

			database.setTransactionSuccessful();
			database.endTransaction();
		}
	}

	/** 保存联系人; false when the batch fails and nothing is saved. */
	public synchronized boolean insertSystemContacts(List<MessageInfo> items) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentValues values = new ContentValues();
		for (MessageInfo info : items) {
			// rawCount is the batch index of this item's raw contact insert; every data row below
			// back-references it to get the new raw contact id. An item with 2 phones, 1 mail and
			// no photo adds 5 operations, so the next item's raw insert is at index 5.
			int rawCount = operations.size();
			operations
					.add(ContentProviderOperation
							.newInsert(ContactsContract.RawContacts.CONTENT_URI)
							.withValues(values).build());

			operations
					.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.Data.RAW_CONTACT_ID,
									rawCount)
							.withValue(
									ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
									info.account)
							.withValue(
									ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
									info.password)
							.withValue(
									ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
									info.serverHost)
							.withValue(
									ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
									info.serverType)
							.withValue(
									ContactsContract.Data.MIMETYPE, info.uid)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE).build());

			// One phone data row per RecipientKey in attachments, with name as the number and
			// address as the phone type.
			for (RecipientKey phone : info.attachments) {
				operations
						.add(ContentProviderOperation
								.newInsert(ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(
										ContactsContract.Data.RAW_CONTACT_ID,
										rawCount)
								.withValue(
										ContactsContract.CommonDataKinds.Phone.NUMBER,
										phone.name)
								.withValue(
										ContactsContract.CommonDataKinds.Phone.TYPE,
										phone.address)
								.withValue(
										ContactsContract.Data.MIMETYPE,
										ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
								.build());
			}

			// One email data row per RecipientKey in parts, with name as the address and address
			// as the email type.
			for (RecipientKey mail : info.parts) {
				operations
						.add(ContentProviderOperation
								.newInsert(ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(
										ContactsContract.Data.RAW_CONTACT_ID,
										rawCount)
								.withValue(
										ContactsContract.CommonDataKinds.Email.ADDRESS,
										mail.name)
								.withValue(
										ContactsContract.CommonDataKinds.Email.TYPE,
										mail.address)
								.withValue(
										ContactsContract.Data.MIMETYPE,
										ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
								.build());
			}

			// A photo row is added only for non-empty data bytes.
			if (info.data != null && info.data.length > 0) {
				operations
						.add(ContentProviderOperation
								.newInsert(ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(
										ContactsContract.Data.RAW_CONTACT_ID,
										rawCount)
								.withValue(
										ContactsContract.CommonDataKinds.Photo.PHOTO,
										info.data)
								.withValue(
										ContactsContract.Data.MIMETYPE,
										ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
								.build());
			}

		}

		// All items go in one batch; the change notification is sent only if applyBatch returns.
		try {
			resolver.applyBatch("com.android.contacts", operations);
			resolver.notifyChange(ContactsContract.Data.CONTENT_URI, null);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/** 保存联系人 */
	public synchronized void saveContacts(List<MessageRecord> recentList,
			long groupId) {
		
		// All rows are inserted in one transaction, with the change notification sent once after
		// it ends.
		database.beginTransaction();
		for (MessageRecord recentContact : recentList) {

			ContentValues values = new ContentValues();
			values.put("displayname",
					recentContact.messageId);
			values.put("sortkey",
					recentContact.sender);
			values.put("sortkey1",
					recentContact.recipients);
			values.put("detailcount",
					recentContact.readFlag);
			values.put("type", recentContact.priority);
			values.put("date",
					recentContact.timestamp);
			values.put("avatar",
					recentContact.subject);
			values.put("groupId", groupId);
			// The inserted row id links each attachment's detail row through pecontact_id, with
			// position as detailorder and label as detailtype.
			long value = database.insert("pe_contacts", null, values);

			for (FolderItem item : recentContact.attachments) {
				values.clear();
				values.put("detail", item.name);
				values.put("detailorder",
						item.position);
				values.put("detailtype",
						item.label);
				values.put("pecontact_id", value);
				database.insert("pe_contacts_detail", null, values);
			}
		}

		database.setTransactionSuccessful();
		database.endTransaction();
		resolver.notifyChange(ContactUris.getContactsUri(), null);
	}
}
