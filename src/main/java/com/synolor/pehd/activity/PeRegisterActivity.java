/*
 * Handles service sign-up. The buttons either ask to confirm a monthly plan, show a note about
 * MAS, or jump into a mail account. onCreate sets a custom title bar, binds every button to this
 * activity's onClick, then chooses which buttons are visible from the account state. Confirming a
 * plan goes through RegisterChoiceListener, which gets the clicked button id and can call the
 * static invokeRegisterFive or invokeRegisterTwenty. Each plan action and each navigation action
 * finishes this activity after starting the next screen.
 */
package com.synolor.pehd.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseActivity;

import unnamed.AccountUtil;
import unnamed.AccountUtil2;
import unnamed.MailFolders;
import unnamed.MailNavigator;
import unnamed.RegisterCloseClickListener;
import unnamed.RegisterChoiceListener;

public class PeRegisterActivity extends BaseActivity implements View.OnClickListener{
	/** 每月5元包月按钮 */
	private Button fiveButton;
	
	/** 每月20元包月按钮 */
	private Button twentyButton;
	/** MAS按钮**/
	private Button masButton;
	
	/** 139导航按钮 */
	private Button nav139Button;
	
	/** MAS导航按钮 */
	private Button navMasButton;
	
	/**
	 * 创建并返回一个确认对话框
	 * 
	 * @param buttonId
	 *            点击的按钮ID
	 * @return 确认对话框
	 */
	private AlertDialog.Builder buildConfirmDialog(final int buttonId) {
		// The title is null so only the message shows. The cancel button has no listener and just
		// closes the dialog.
		return new AlertDialog.Builder(this)
				.setTitle(null)
				.setMessage(R.string.verify_to_register)
				.setPositiveButton(R.string.dialog_ok,
						new RegisterChoiceListener(this, buttonId))
				.setNegativeButton(R.string.dialog_cancel, null);
	}

	/**
	 * 初始化标题栏
	 * 
	 */
	private void initTitleBar() {
		TextView titleView = (TextView) findViewById(R.id.standard_titlebar_text);
		// The title text is set in code, overriding whatever the title bar layout holds.
		titleView.setText("帐户列表");

		View backButton = findViewById(R.id.standard_titlebar_back);
		backButton.setOnClickListener(new RegisterCloseClickListener(this));
	}

	/**
	 * 注册每月5元业务
	 * 
	 */
	private void registerFive() {
		// Passes the code "KTPE5" to AccountUtil2.sendRegisterSms, then opens the fee screen with
		// argument 0.
		AccountUtil2.sendRegisterSms(this, "KTPE5");
		MailNavigator.openFeeActivity(this, 0);
		// finish() removes this screen from the back stack, so going back from the fee screen does
		// not return here.
		finish();
	}

	/**
	 * 注册每月20元业务
	 * 
	 */
	private void registerTwenty() {
		AccountUtil2.sendRegisterSms(this, "KTPE20");
		MailNavigator.openFeeActivity(this, 0);
		finish();
	}

	/**
	 * Lets listener classes trigger the private plan methods; RegisterChoiceListener is given this
	 * activity for that purpose.
	 */
	public static void invokeRegisterFive(PeRegisterActivity activity) {
		activity.registerFive();
	}

	public static void invokeRegisterTwenty(PeRegisterActivity activity) {
		activity.registerTwenty();
	}

	/**
	 * 显示MAS说明提示
	 * 
	 */
	private void showMasNote() {
		new AlertDialog.Builder(this)
		.setTitle(R.string.pe_register_mas_title)
		.setMessage(R.string.pe_register_mas_note)
		.setPositiveButton(R.string.dialog_ok, null)
		.show();
	}

	/**
	 * 进入所选账户的邮件列表
	 * 
	 */
	private void enterRegister(boolean enterToFolder) {
		final boolean folder = enterToFolder;
		// With true, the root account id from the resolver is used; with false, the company
		// account id is used. The mail list then opens on that account's folder of type 1.
		final long accountId = folder ? AccountUtil.getRootAccountId(getContentResolver())
				: AccountUtil.getCompanyAccountId();

		if (0 == 0) {
			MailNavigator.openMailList(this, accountId, MailFolders.getFolderIdByType(
					getContentResolver(), accountId, 1), 0L, 1, false);
		} else {
			MailNavigator.openFolderList(this, accountId);
		}
		// The activity closes after navigating, so back returns to whatever came before it.
		finish();
	}

	/**
	 * 更新按钮显示状态
	 * 
	 */
	private void updateButtonVisibility() {
		final ContentResolver resolver = getContentResolver();

		final long rootAccountId = AccountUtil.getRootAccountId(resolver);
		// -1L means there is no root account, so the flag check is skipped and treated as false.
		boolean hejFlag = rootAccountId != -1L ? AccountUtil.isFlagG(resolver,
				rootAccountId) : false;
		// nav139Button shows only when a local account exists and the root account passes isFlagG.
		// In that case both plan buttons hide; otherwise the plan buttons show and nav139Button
		// hides.
		if (AccountUtil.hasLocalAccount() && hejFlag) {
			nav139Button.setVisibility(View.VISIBLE);
			fiveButton.setVisibility(View.GONE);
			twentyButton.setVisibility(View.GONE);
		} else {
			nav139Button.setVisibility(View.GONE);
			fiveButton.setVisibility(View.VISIBLE);
			twentyButton.setVisibility(View.VISIBLE);
		}

		// 隐藏MAS导航
		navMasButton.setVisibility(View.GONE);
		// The MAS info button stays visible whatever the account state.
		masButton.setVisibility(View.VISIBLE);
	}

	private void bindButtons() {
		fiveButton = (Button) findViewById(R.id.pe_register_five);
		twentyButton = (Button) findViewById(R.id.pe_register_twenty);
		masButton = (Button) findViewById(R.id.pe_register_mas);
		nav139Button = (Button) findViewById(R.id.pe_nav_139);
		navMasButton = (Button) findViewById(R.id.pe_nav_mas);

		fiveButton.setOnClickListener(this);
		twentyButton.setOnClickListener(this);
		masButton.setOnClickListener(this);
		nav139Button.setOnClickListener(this);
		navMasButton.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView. The custom title layout can only be
		// installed with setFeatureInt after the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pe_register_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.pe_standard_title_bar);
		initTitleBar();
		// The buttons must be bound before updateButtonVisibility, which dereferences all five
		// fields.
		bindButtons();
		updateButtonVisibility();
	}

	/**
	 * 点击事件响应
	 * 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pe_register_five:
		case R.id.pe_register_twenty: {
			// Both plan buttons share one confirm dialog. The clicked id travels into the listener
			// so it can pick the five or twenty plan.
			buildConfirmDialog(v.getId()).show();
			break;
		}
		case R.id.pe_register_mas:
			showMasNote();
			break;
		case R.id.pe_nav_139:
			enterRegister(true);
			break;
		case R.id.pe_nav_mas:
			enterRegister(false);
			break;
		}
	}

}
