/*
 * A single-line button that shows one mail recipient and builds the option list for it.
 * setMailAddress must run first: it fills in a missing display name from the contact database or
 * from the address, sets text and background, records whether the database has details for the
 * address, and stores a mobile number taken from the address. getItems and getNoRemoveItems then
 * fill itemIds, which getItemId uses to map an option's index back to its string resource id.
 */
package com.synolor.pehd.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;

import unnamed.ContactRecord;
import unnamed.ContactDbUtil;
import unnamed.EmailAddress;
import unnamed.MailUtil;
import unnamed.TextHelper;

/**
 * 联系人按钮
 * 
 */
public class ContactButton extends Button {

	private ContactRecord contact;
	private EmailAddress mailAddress;
	/**
	 * Filled by getItems or getNoRemoveItems; null until one of them runs.
	 */
	private int[] itemIds = null;

	/**
	 * Set by setMailAddress from ContactDbUtil.hasDetail and read by getItems.
	 */
	boolean inContacts;

	public ContactButton(Context context) {
		super(context);
		initView(context);
	}

	public ContactButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/** 根据索引获取选项id */
	public int getItemId(int itemIndex) {
		// Returns -1 before any option list was built, or for an index outside the latest one.
		if (itemIds == null || itemIndex < 0 || itemIndex >= itemIds.length) {
			return -1;
		}
		return itemIds[itemIndex];
	}

	/** 初始化组件 */
	private void initView(Context context) {
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);
		// Text size in pixels computed from 14 dp, so it scales with screen density.
		setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MailUtil.dpToPx(getContext(), 14));
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
		setFocusable(false);
		setFocusableInTouchMode(false);
		setGravity(Gravity.CENTER_VERTICAL);
		// The height is one line of the 14 dp text; the background set in setMailAddress has no
		// top or bottom padding.
		setHeight(getLineHeight());
	}

	/** 获取联系人 */
	public ContactRecord getContact() {
		return contact;
	}

	public CharSequence[] getItems() {
		// Every branch yields the same two options, mail and remove contact, so the result does
		// not depend on inContacts or the mobile number; contact must be set by setMailAddress
		// first or this throws NullPointerException.
		if (inContacts) {
			if (contact.mobileNumber != null) {// 存在电话
				itemIds = new int[] { R.string.mail,
						R.string.composer_remove_contact };
			} else {
				itemIds = new int[] { R.string.mail,
						R.string.composer_remove_contact };
			}
		} else {
			// 手机联系人中不存在
			if (contact.mobileNumber == null) {
				itemIds = new int[] { R.string.mail,
						R.string.composer_remove_contact };
			} else {
				itemIds = new int[] { R.string.mail,
						R.string.composer_remove_contact };
			}
		}
		// Labels come from the same ids in the same order, so index i here matches getItemId(i).
		CharSequence[] items = new String[itemIds.length];
		for (int i = 0; i < itemIds.length; i++) {
			items[i] = getContext().getString(itemIds[i]);
		}
		return items;
	}

	/** 获取邮件地址 */
	public EmailAddress getMailAddress() {
		return mailAddress;
	}

	/** 初始化（没有移除联系人和查看联系人的） */
	public CharSequence[] getNoRemoveItems() {
		// Only the mail option, so afterwards getItemId returns -1 for any index other than 0.
		itemIds = new int[] { R.string.mail };
		CharSequence[] items = new String[itemIds.length];
		for (int i = 0; i < itemIds.length; i++) {
			items[i] = getContext().getString(itemIds[i]);
		}
		return items;
	}

	public boolean isExistPhoneContacts() {
		if (contact != null) {
			// Only avatarPath is checked; a null contact gives false.
			if (contact.avatarPath != null) {// 存在联系人
				return true;
			}
		}
		return false;
	}

	/** 设置收件人 */
	public void setMailAddress(EmailAddress mailAddress) {
		// A new ContactRecord is made on every call, so no data from a previous address carries
		// over.
		contact = new ContactRecord();
		this.mailAddress = mailAddress;

		// Only a missing personal name is filled in: a non-blank database name wins, otherwise a
		// name resolved from the address's display name is used.
		if (this.mailAddress.getPersonal() == null) {
			String name = ContactDbUtil.getInstance().findDisplayName(
					this.mailAddress.getAddress());
			if (name == null || "".equals(name.trim()))
				this.mailAddress.setPersonal(TextHelper.resolveContactNames(
						this.mailAddress.getDisplayName(),
						PeApplication.appContext));
			else
				this.mailAddress.setPersonal(name);
		}

		setText(this.mailAddress.getDisplayName());

		inContacts = ContactDbUtil.getInstance().hasDetail(
				this.mailAddress.getAddress());

		// Filled from the address only while the fresh record holds no number.
		if (contact.mobileNumber == null) {
			contact.mobileNumber = TextHelper.extractMobileNumber(
					this.mailAddress.getAddress());
		}
		this.setBackgroundResource(R.drawable.contact_button_color_selector);
	}

}
