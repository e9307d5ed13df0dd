/*
 * Runs a welcome screen with two package buttons, a fee-query link, a service-terms link and a
 * back control. A package button sends a registration SMS for its package code and opens the fee
 * screen, and the terms link opens a web page. Back exits every activity tracked by
 * ActivityTracker. A fee query shows a managed progress dialog and starts a ChargeRequestTask,
 * whose handler is built with this activity, while the static showQueryResult, handleQueryFailure
 * and handleDialogDismiss methods forward into the private query methods. stopQuery detaches the
 * task's callback and removes the dialog, and onStop calls it while a task is held.
 */
package com.synolor.pehd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseActivity;

import unnamed.ActivityTracker;
import unnamed.AccountUtil2;
import unnamed.CallbackHandler;
import unnamed.ChargeRequestTask;
import unnamed.DialogUtils;
import unnamed.Logger;
import unnamed.MailNavigator;
import unnamed.WelcomeDismissListener;
import unnamed.WelcomeHandler;

public class PeWelcomeActivity extends BaseActivity implements View.OnClickListener{
	private static final Logger LOG = Logger.create("PeWelcomeActivity");
	
	private final int defaultState = 1;
	
	private static final int PROGRESS_DIALOG = 1;
	private ChargeRequestTask queryTask = null;
	
	private void initViews(){
		TextView feeUrl = (TextView) findViewById(R.id.get_fee_url);
		// The anchor points to "#" only so the text renders as a link; taps reach onClick, not the
		// link target.
		feeUrl.setText(Html.fromHtml("<a href=\"#\">"
				+ getString(R.string.get_fee_url) + "</a>"));
		feeUrl.setOnClickListener(this);
		
		TextView serviceUrl = (TextView) findViewById(R.id.service_term_url);
		serviceUrl.setText(Html.fromHtml("<a href=\"#\">"
				+ getString(R.string.service_term_url) + "</a>"));
		serviceUrl.setOnClickListener(this);
		
		TextView welcomeWarn = (TextView) findViewById(R.id.welcome_warn);
		welcomeWarn.setMovementMethod(LinkMovementMethod.getInstance());
		
		LinearLayout backBtn = (LinearLayout) findViewById(R.id.standard_titlebar_back);
		backBtn.setOnClickListener(this);
		
		Button openBtn5 = (Button) findViewById(R.id.pe_welcome_open_5);
		Button openBtn20 = (Button) findViewById(R.id.pe_welcome_open_20);
		openBtn5.setOnClickListener(this);
		openBtn20.setOnClickListener(this);
	}
	
	/**
	 * Each static entry point forwards to the private method of the given activity, so code
	 * outside the class can drive the query flow.
	 */
	public static void handleDialogDismiss(PeWelcomeActivity activity) {
		activity.stopQuery();
	}
	
	public static void showQueryResult(PeWelcomeActivity activity, String result) {
		activity.showQueryResult(result);
	}
	
	public static void handleQueryFailure(PeWelcomeActivity activity) {
		activity.handleQueryFailure();
	}
	
	/**
	 * Sends the SMS with the package code, opens the fee screen with argument 0 and finishes this
	 * screen.
	 */
	private void onPackageSelected(String packageName) {
		AccountUtil2.sendRegisterSms(this, packageName);
		MailNavigator.openFeeActivity((Context) this, 0);
		finish();
	}
	
	/**
	 * Finishes this activity first, then every activity registered with ActivityTracker.
	 */
	private void exitApp(){
		finish();
		ActivityTracker.getInstance().finishAll();
	}
	
	
	/**
	 * Stopping first detaches the callback and removes the spinner before the result dialog
	 * appears.
	 */
	private void showQueryResult(String result) {
		stopQuery();
		
		showHtmlDialog(result);
	}
	


	private void openServiceTerms() {
		if (!DialogUtils.checkNetworkWithToast(PeWelcomeActivity.this)) {
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://pushemail.example/download/service.html"));
		startActivity(intent);
	}
	
	/**
	 * The argument is loaded as the HTML document itself, encoded as utf-8, with no base URL.
	 */
	private void showHtmlDialog(String url) {
		WebView view = new WebView(this);
		view.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
		
		new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_charge_title).setView(view)
				.setPositiveButton(R.string.dialog_charge_ok, null).create().show();
	}

	
	private void startFeeQuery(){
		if (!DialogUtils.checkNetworkWithToast(PeWelcomeActivity.this)) {
			return;
		}
		
		startQuery();
	}
	
	/**
	 * 开始获取资费.
	 */
	private void startQuery() {
		// showDialog builds this dialog through onCreateDialog on first use and reuses it until
		// removeDialog. That is why dismissProgressDialog removes it, so the next query gets a
		// fresh one.
		showDialog(PROGRESS_DIALOG);

		queryTask = new ChargeRequestTask(new WelcomeHandler(
				PeWelcomeActivity.this, null));
		queryTask.start();
	}
	
	/**
	 * 创建进度条对话框
	 * 
	 * @return 进度条对话框对象
	 */
	private Dialog createProgressDialog() {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.dialog_charge_requesting));
		// Back can cancel the spinner but outside taps cannot; cancelling also dismisses, so both
		// paths reach WelcomeDismissListener.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);		
		progressDialog.setOnDismissListener(new WelcomeDismissListener(this));

		return progressDialog;
	}
	
	/**
	 * 停止获取资费.
	 */
	private void stopQuery() {
		// queryTask is nulled here, so a repeated call only removes the dialog again.
		if (queryTask != null) {
			queryTask.setCallback((CallbackHandler) null);
			queryTask = null;
		}

		dismissProgressDialog();
	}
	
	private void dismissProgressDialog() {
		removeDialog(PROGRESS_DIALOG);
	}
	
	private void handleQueryFailure() {
		dismissProgressDialog();
		showQueryFailedDialog();
	}
	
	private void showQueryFailedDialog() {
		new AlertDialog.Builder(PeWelcomeActivity.this)
				.setTitle(R.string.dialog_charge_title)
				.setMessage(R.string.dialog_charge_request_failed)
				.setPositiveButton(R.string.dialog_charge_ok, null).create().show();
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.standard_titlebar_back:
			exitApp();
			break;
		case R.id.get_fee_url:
			startFeeQuery();
			break;
		case R.id.service_term_url:
			openServiceTerms();
			break;
		case R.id.pe_welcome_open_5:
			onPackageSelected("KTPE5");
			break;
		case R.id.pe_welcome_open_20:
			onPackageSelected("KTPE20");
			break;
		default:
			break;
		}

	}
	
	

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and its layout is set with
		// setFeatureInt only after the content exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pe_welcome_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.pe_standard_title_bar);
		
		TextView tv = (TextView)findViewById(R.id.standard_titlebar_text);
		tv.setText("139Pad\u90ae\u7bb1\u5ba2\u6237\u7aef");
		tv.setGravity(Gravity.CENTER);
		
		initViews();
		
		Intent intent = getIntent();
		if (intent != null) {
			String cellphone = intent.getStringExtra("cellphone");
			// A non-empty cellphone extra shows a long toast with the number filled into the
			// message.
			if (!TextUtils.isEmpty(cellphone)) {
				Toast.makeText(this, this.getString(R.string.state_no_139_mail_account, cellphone), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case PROGRESS_DIALOG:
			dialog = createProgressDialog();
			break;
			
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true consumes back, so the default back handling does not also run after
		// finishAll.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			
			ActivityTracker.getInstance().finishAll();
			
			return true;
		}
		return super.onKeyDown(keyCode,event);
	}
	
	@Override
	protected void onStop() {
		

		// Only a held query is stopped, which clears its callback before the activity stops.
		if (queryTask != null) {
			stopQuery();
		}

		super.onStop();
	}
	
}
