package unnamed;

import com.synolor.pehd.activity.PeContactDetailActivity;

import java.util.List;

/**
 * Static accessors take the instance as an argument. Each setter returns the value it stored, so
 * it can be used inside an expression. Fields are null or 0 until set.
 */
public class ContactDetailFields {
	final PeContactDetailActivity activity;

	public ContactDetailFields(PeContactDetailActivity peContactDetailActivity) {
		this.activity = peContactDetailActivity;
	}

	private String phone;
	private String name;
	private ContactDetailViews info;
	private int count;
	private int mode;
	private List items;
	private String title;

	public static int getMode(ContactDetailFields fields) {
		return fields.mode;
	}

	public static int setCount(ContactDetailFields fields, int count) {
		fields.count = count;
		return count;
	}

	public static ContactDetailViews setInfo(ContactDetailFields fields, ContactDetailViews info) {
		fields.info = info;
		return info;
	}

	public static String setTitle(ContactDetailFields fields, String title) {
		fields.title = title;
		return title;
	}

	public static List setItems(ContactDetailFields fields, List items) {
		fields.items = items;
		return items;
	}

	public static int getCount(ContactDetailFields fields) {
		return fields.count;
	}

	public static int setMode(ContactDetailFields fields, int mode) {
		fields.mode = mode;
		return mode;
	}

	public static String setPhone(ContactDetailFields fields, String phone) {
		fields.phone = phone;
		return phone;
	}

	public static ContactDetailViews getInfo(ContactDetailFields fields) {
		return fields.info;
	}

	public static String setName(ContactDetailFields fields, String name) {
		fields.name = name;
		return name;
	}

	public static String getTitle(ContactDetailFields fields) {
		return fields.title;
	}

	public static String getPhone(ContactDetailFields fields) {
		return fields.phone;
	}

	public static List getItems(ContactDetailFields fields) {
		return fields.items;
	}

	public static String getName(ContactDetailFields fields) {
		return fields.name;
	}

}
