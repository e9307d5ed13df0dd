/*
 * Supplies recipient suggestions for RecipientsEditor's filter by merging three sources into one
 * cursor. The first is a synthetic row that echoes the typed text when it looks like a partial
 * mobile number. The second is matches from the app's own contacts table for the editor's account,
 * and the third is matches from the system ContactsContract data. All three share the columns _id,
 * display_name, data1 and mimetype. searchContacts then filters the merged cursor with the query
 * text to give the result.
 */
package unnamed;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.FilterQueryProvider;

import com.synolor.pehd.widget.RecipientsEditor;

public class RecipientsQueryProvider implements FilterQueryProvider{
	
	final RecipientsEditor editor;
	
	public RecipientsQueryProvider(RecipientsEditor editor){
		this.editor = editor;
	}

	public Cursor runQuery(CharSequence cons) {
		// A null constraint becomes empty text, which is empty and so returns no
		// cursor.
		String qq = cons == null ? "" : cons.toString();
		if (TextUtils.isEmpty(qq)) {
			return null;
		}
		// These column names match the aliases projected by both queries below, so MergeCursor can
		// stack all rows under one schema.
		MatrixCursor mc = new MatrixCursor(new String[] { "_id", "display_name", "data1", "mimetype" });
		Cursor phone_c = null;
		Cursor email_c = null;

		// The echoed row has an empty name, the typed text as data1, and mimetype 1, which is the
		// same detailtype value that the app-contacts query range-checks.
		if(TextHelper.isPartialMobileNumber(qq)){
			mc.addRow(new Object[]{
					Integer.valueOf(1),"",qq,Integer.valueOf(1)
			});
		}

		try {
			
			// A row matches when detailtype is 2, or when detailtype is 1 and detail lies between
			// 13000000000 and 18999999999 and starts with 13, 15 or 18. The row must also contain
			// the query in displayname, sortkey or detail and belong to the editor's account
			// group. For example, with input 139 the detail 13912345678 passes every test.
			phone_c = RecipientsEditor.getContentResolver(editor).query(
					ContactsUris.getContactsJoinUri(), 
					new String[] { "pe_contacts_detail._id AS _id", "displayname AS display_name",
							"detail AS data1", "detailtype AS mimetype" },
					" ( detailtype =?  OR  ( detailtype =?  AND detail >= ?  AND detail <= ?  AND  ( detail LIKE ?  OR detail LIKE ?  OR detail LIKE ?  )  )  )  AND  ( displayname LIKE ?  OR sortkey LIKE ?  OR detail LIKE ?  ) AND groupId = ?",
					new String[] { String.valueOf(2), 
							String.valueOf(1) , "13000000000",
							"18999999999", "13%", "15%",
							"18%", "%" + qq + "%", "%" + qq + "%", "%" + qq + "%" ,String.valueOf(RecipientsEditor.getAccountId(editor))}, 
							"displayname COLLATE LOCALIZED ASC ,detail ASC " );
		} catch (Exception e) {
			e.printStackTrace();
			// A failed source is left null; MergeCursor skips null entries, so the other sources
			// still return their rows.
			phone_c = null;
		}

		try {
			
			// Applies the same filter to system data: email rows pass, and phone rows pass when
			// the number, with dashes and spaces removed, meets the same range and prefix test.
			// For example, 139-1234 5678 is compared as 13912345678. The name, the stripped number
			// or sort_key must contain the query.
			email_c = RecipientsEditor.getContentResolver(editor).query(ContactsContract.Data.CONTENT_URI, 
					new String[] { "_id", "display_name", "data1", "mimetype" }, 
					" ( mimetype = ?  OR  ( mimetype = ?  AND  REPLACE  (  REPLACE (data1,'-',''),' ','' )  >= ?  AND  REPLACE  (  REPLACE (data1,'-',''),' ','' )  <= ?  AND  (  REPLACE  (  REPLACE (data1,'-',''),' ','' )  LIKE ?  OR  REPLACE  (  REPLACE (data1,'-',''),' ','' )  LIKE ?  OR  REPLACE  (  REPLACE (data1,'-',''),' ','' )  LIKE ?  )  )  )  AND  ( display_name LIKE ?  OR  REPLACE  (  REPLACE (data1,'-',''),' ','' )  LIKE ?  OR  sort_key  LIKE ?  ) ", 
					new String[] {"vnd.android.cursor.item/email_v2","vnd.android.cursor.item/phone_v2",
					"13000000000","18999999999",
					"13%","15%",
					"18%","%" + qq + "%","%" + qq + "%","%" + qq + "%"}, 
					"display_name COLLATE LOCALIZED ASC ,data1 ASC " );
		} catch (Exception e) {
			e.printStackTrace();
			email_c = null;
		}
		MergeCursor mcc = new MergeCursor(new Cursor[] { mc, phone_c, email_c });
		
		return ContactBackupModel.searchContacts(mcc, new String[] { "_id", "display_name", "data1", "mimetype" }, 
				new String[] { "display_name", "data1" }, qq, "display_name", "data1", "mimetype", "display_name", "data1");
	}
}
