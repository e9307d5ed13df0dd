/*
 * A TabActivity for the app's "more functions" screen: a list menu beside a TabHost whose tabs
 * each run a child activity (global settings, account management, recommendation, feedback, help,
 * about). onCreate registers a receiver for send-enable and send-disable broadcasts, binds the
 * custom title bar and the two send/drop action bars, reads the account id and create flag from
 * the launching intent, then builds the tabs and the menu and picks a list background for the
 * current orientation. Taps on the action bars become broadcasts that the recommendation and
 * feedback child activities act on. The public static accessors give outside code access to
 * private fields and methods. A system reset runs as a sequence: confirm dialog (id 2), progress
 * dialog (id 1), a worker thread, then a success dialog.
 */
package com.synolor.pehd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.setup.PeGlobalSettingsActivity;

import java.util.ArrayList;

import unnamed.ClearDataClickListener;
import unnamed.DefaultAccountClickListener;
import unnamed.DisableFlagClickListener;
import unnamed.FeedbackSubmitListener;
import unnamed.Logger;
import unnamed.MailUtil;
import unnamed.MoreFunctionAdapter;
import unnamed.MoreFunctionClickListener;
import unnamed.MoreFunctionConfirmListener;
import unnamed.MoreFunctionHandler;
import unnamed.MoreFunctionItemClickListener;
import unnamed.MoreMenuItems;
import unnamed.SendMessageThread;
import unnamed.SendStateReceiver;
import unnamed.UpgradeCheckRequest;
import unnamed.VersionCheckHandler;

public class PeMoreFunctionActivity extends TabActivity {

    private static final Logger logger = Logger.create("PeMoreFunctionActivity");
    /**
     * Public and null until setupTabs assigns the activity's own TabHost.
     */
    public TabHost tabHost = null;
    private ListView menuListView;
    private final String tag = "" == null ? "PeMoreFunctionActivity" : "";
    private LinearLayout backLayout, recommendActionLayout, feedbackActionLayout, menuLayout;
    private TextView recommendSendView, recommendDropView, feedbackSendView, feedbackDropView;
    private Button exitButton;
    /**
     * accountId comes from the "account_id" extra and is forwarded to the settings and account
     * tabs. A nonzero pendingTaskId stops dispatchKeyEvent from redirecting the back key.
     */
    private long accountId, pendingTaskId;
    /**
     * Null until setAccountTab is called, and the back key is redirected only while this is
     * non-null.
     */
    private PeAccountTabActivity accountTab;
    private boolean createAccountFlag;
    /**
     * orientation caches the last value read by updateListBackground: 1 is portrait, 2 is
     * landscape.
     */
    private int listPosition, orientation;
    private ArrayList menuItems;
    private MoreFunctionAdapter menuAdapter;
    /**
     * Always false, so it acts as a constant. It is passed to MailUtil.setUpdate and to
     * setCancelable, which makes the progress and success dialogs non-cancellable.
     */
    private final boolean unusedFlag = false;
    /**
     * ordinalOne (1) is both the progress dialog id and the value matched against
     * KeyEvent.ACTION_UP and portrait orientation. ordinalTwo (2) is the reset-confirm dialog id
     * and also landscape orientation.
     */
    private final int ordinalOne = 1;
    private final int ordinalOneAlt = 1;
    private final int ordinalTwo = 2;
    /**
     * Each tag string serves as both the tab spec tag and its indicator label.
     */
    private final String accountManagerTag = "account_manager";
    private final String recommendTag = "recommend";
    private final String feedbackTag = "feedback";
    private final String versionCheckTag = "version_check";
    private final String systemResetTag = "system_reset";
    private final String settingHelpTag = "setting_help";
    private final String settingAboutTag = "setting_about";
    private final String contactManagerTag = "contact_manager";
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private BroadcastReceiver sendStateReceiver = new SendStateReceiver(this);
    /**
     * One listener serves the back layout and all four send/drop views, so it must tell them apart
     * by the view it receives.
     */
    private View.OnClickListener clickListener = new MoreFunctionClickListener(this);

    /**
     * Stores the position and returns the same value, so a caller can assign and use it in one
     * expression.
     */
    public static int setListPosition(PeMoreFunctionActivity activity, int position) {
        activity.listPosition = position;
        return position;
    }

    public static long setPendingTaskId(PeMoreFunctionActivity activity, long taskId) {
        activity.pendingTaskId = taskId;
        return taskId;
    }

    public static TextView getRecommendSendView(PeMoreFunctionActivity activity) {
        return activity.recommendSendView;
    }

    public static void forwardResetChoice(PeMoreFunctionActivity activity, String choice) {
        activity.handleResetChoice(choice);
    }

    public static void setActionLayoutsVisible(PeMoreFunctionActivity activity, boolean recommend, boolean feedback) {
        activity.setSendLayoutsVisible(recommend, feedback);
    }

    public static TextView getFeedbackSendView(PeMoreFunctionActivity activity) {
        return activity.feedbackSendView;
    }

    public static PeAccountTabActivity getAccountTab(PeMoreFunctionActivity activity) {
        return activity.accountTab;
    }

    public static void forwardRecommendSend(PeMoreFunctionActivity activity) {
        activity.sendRecommendSendBroadcast();
    }

    public static void forwardRecommendDrop(PeMoreFunctionActivity activity) {
        activity.sendRecommendDropBroadcast();
    }

    public static void forwardFeedbackSend(PeMoreFunctionActivity activity) {
        activity.sendFeedbackSendBroadcast();
    }

    public static void forwardFeedbackDrop(PeMoreFunctionActivity activity) {
        activity.sendFeedbackDropBroadcast();
    }

    public static void forwardShowResetDialog(PeMoreFunctionActivity activity) {
        activity.showResetDialog();
    }

    public static void forwardCheckVersion(PeMoreFunctionActivity activity) {
        activity.checkVersion();
    }

    public static MoreFunctionAdapter getMenuAdapter(PeMoreFunctionActivity activity) {
        return activity.menuAdapter;
    }

    public static void forwardOpenDownload(PeMoreFunctionActivity activity) {
        activity.openDownloadPage();
    }

    public static int getListPosition(PeMoreFunctionActivity activity) {
        return activity.listPosition;
    }

    public static void forwardShowSuccess(PeMoreFunctionActivity activity) {
        activity.showResetSuccess();
    }

    /**
     * Receives the text typed into the reset-confirm dialog. Removing dialog 2 first discards the
     * cached instance, so the next showDialog(2) builds a fresh dialog with an empty field. Only
     * an exact, case-sensitive "reset" starts the reset; "Reset", an empty string or null all show
     * the error dialog.
     */
    private void handleResetChoice(String choice) {
        removeDialog(ordinalTwo);
        if (TextUtils.equals(choice, "reset")) {
            startReset();
            return;
        }
        showResetError();
    }

    /**
     * The two flags are independent, so both bars, either one, or neither can be visible.
     */
    private void setSendLayoutsVisible(boolean recommend, boolean feedback) {
        if (!recommend) {
            recommendActionLayout.setVisibility(View.GONE);
        } else {
            recommendActionLayout.setVisibility(View.VISIBLE);
        }
        if (!feedback) {
            feedbackActionLayout.setVisibility(View.GONE);
            return;
        }
        feedbackActionLayout.setVisibility(View.VISIBLE);
    }

    public static Logger getLogger() {
        return logger;
    }

    /**
     * Must run after requestWindowFeature(7) (Window.FEATURE_CUSTOM_TITLE) and setContentView,
     * which onCreate does first. setFeatureInt then swaps in the custom title layout. Passing the
     * drawables as the second argument places each icon above its label text.
     */
    private void initViews() {
        getWindow().setFeatureInt(7, R.layout.pe_more_page_title);
        ((TextView) findViewById(R.id.top_title_tx)).setText(R.string.more_function_title_setting);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        recommendActionLayout = (LinearLayout) findViewById(R.id.recommend_send_action_layout);
        recommendSendView = (TextView) findViewById(R.id.recommend_sendthemail);
        recommendDropView = (TextView) findViewById(R.id.recommend_dropthemail);
        recommendSendView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.send_button_selector, 0, 0);
        recommendDropView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.drop_button_selector, 0, 0);
        feedbackActionLayout = (LinearLayout) findViewById(R.id.feedback_send_action_layout);
        feedbackSendView = (TextView) findViewById(R.id.feedback_sendthemail);
        feedbackDropView = (TextView) findViewById(R.id.feedback_dropthemail);
        feedbackSendView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.send_button_selector, 0, 0);
        feedbackDropView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.drop_button_selector, 0, 0);
        backLayout.setOnClickListener(this.clickListener);
        recommendSendView.setOnClickListener(this.clickListener);
        recommendDropView.setOnClickListener(this.clickListener);
        feedbackSendView.setOnClickListener(this.clickListener);
        feedbackDropView.setOnClickListener(this.clickListener);
        menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
    }

    /**
     * If the intent lacks the extras, accountId becomes -1 and createAccountFlag false. If there
     * is no intent at all, both keep their field defaults (0 and false). menuItems must be loaded
     * here because initMenuList hands it to the adapter.
     */
    private void readIntentExtras() {
        Intent startIntent = getIntent();
        if (startIntent != null) {
            accountId = startIntent.getLongExtra("account_id", -1);
            createAccountFlag = startIntent.getBooleanExtra("createaccout", false);
        }
        listPosition = 0;
        pendingTaskId = 0;
        this.menuItems = MoreMenuItems.getMenuItems(this);
    }

    /**
     * setupTabs and initMenuList depend on accountId and menuItems, so readIntentExtras must have
     * run before this.
     */
    private void initTabsAndButtons() {
        setupTabs();
        initMenuList();
        this.exitButton = (Button) findViewById(R.id.exit_system);
        this.exitButton.setOnClickListener(new DefaultAccountClickListener(this));
    }

    /**
     * Builds seven tabs in a fixed order, each backed by an Intent for a child activity. Only the
     * settings and account tabs receive account_id, and only the account tab also receives the
     * createaccout flag.
     */
    private void setupTabs() {
        this.tabHost = getTabHost();
        Intent setupIntent = new Intent(this, PeGlobalSettingsActivity.class);
        setupIntent.putExtra("account_id", this.accountId);
        TabHost.TabSpec tabItem = this.tabHost.newTabSpec(this.systemResetTag).setIndicator(this.systemResetTag).setContent(setupIntent);
        this.tabHost.addTab(tabItem);
        setupIntent = new Intent(this, PeAccountTabActivity.class);
        setupIntent.putExtra("account_id", this.accountId);
        setupIntent.putExtra("createaccout", this.createAccountFlag);
        tabItem = this.tabHost.newTabSpec(this.accountManagerTag).setIndicator(this.accountManagerTag).setContent(setupIntent);
        this.tabHost.addTab(tabItem);
        setupIntent = new Intent(this, PeFrindRecommendActivity.class);
        tabItem = this.tabHost.newTabSpec(this.recommendTag).setIndicator(this.recommendTag).setContent(setupIntent);
        this.tabHost.addTab(tabItem);
        setupIntent = new Intent(this, PeOpinonFeadbackActivity.class);
        tabItem = this.tabHost.newTabSpec(this.feedbackTag).setIndicator(this.feedbackTag).setContent(setupIntent);
        this.tabHost.addTab(tabItem);
        tabItem = this.tabHost.newTabSpec(this.versionCheckTag).setIndicator(this.versionCheckTag).setContent(setupIntent);
        this.tabHost.addTab(tabItem);
        setupIntent = new Intent(this, PeHelpActivity.class);
        tabItem = this.tabHost.newTabSpec(this.settingHelpTag).setIndicator(this.settingHelpTag).setContent(setupIntent);
        this.tabHost.addTab(tabItem);
        setupIntent = new Intent(this, PeAboutActivity.class);
        tabItem = this.tabHost.newTabSpec(this.settingAboutTag).setIndicator(this.settingAboutTag).setContent(setupIntent);
        this.tabHost.addTab(tabItem);
        // The account management tab is the one shown first, whatever the order of addition.
        this.tabHost.setCurrentTabByTag(this.accountManagerTag);
    }

    private void initMenuList() {
        this.menuListView = (ListView) findViewById(R.id.listmenu);
        this.menuAdapter = new MoreFunctionAdapter(this, this, this.menuItems, this.menuListView);
        this.menuListView.setSelector(R.drawable.hide_listview_yellow_selector);
        this.menuListView.setAdapter(this.menuAdapter);
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the list fills its parent's height.
        this.menuListView.getLayoutParams().height = -1;
        this.menuListView.setDivider(getResources().getDrawable(R.drawable.mail_item_divider));
        this.menuListView.setDividerHeight(2);
        this.menuListView.setOnItemClickListener(new MoreFunctionItemClickListener(this));
    }

    /**
     * Without a network it only shows a toast. With one, it shows a start toast and launches an
     * UpgradeCheckRequest thread whose result goes to a VersionCheckHandler built on this
     * activity.
     */
    private void checkVersion() {
        if (MailUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.start_version_check), Toast.LENGTH_SHORT).show();
            new UpgradeCheckRequest(new VersionCheckHandler(this, null)).start();
            return;
        }
        Toast.makeText(this, getString(R.string.check_up_network_for_check_version), Toast.LENGTH_SHORT).show();
    }

    /**
     * Calls MailUtil.setUpdate(false) before opening MailUtil.getUrl() with an ACTION_VIEW intent,
     * so whichever app handles that URI shows the page.
     */
    private void openDownloadPage() {
        MailUtil.setUpdate(unusedFlag);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(MailUtil.getUrl()));
        startActivity(intent);
    }

    /**
     * These four broadcasts carry no extras. The feedback pair matches the actions that
     * PeOpinonFeadbackActivity.registerSendReceivers listens for.
     */
    private void sendRecommendSendBroadcast() {
        Intent intent = new Intent("frind.recommend.send.mail");
        sendBroadcast(intent);
    }

    private void sendRecommendDropBroadcast() {
        Intent intent = new Intent("frind.recommend.drop.mail");
        sendBroadcast(intent);
    }

    private void sendFeedbackSendBroadcast() {
        Intent intent = new Intent("opinon.feedback.send.mail");
        sendBroadcast(intent);
    }

    private void sendFeedbackDropBroadcast() {
        Intent intent = new Intent("opinon.feedback.drop.mail");
        sendBroadcast(intent);
    }

    /**
     * The first call reaches onCreateDialog(2), which builds the dialog. Later calls reuse the
     * cached dialog until handleResetChoice removes it.
     */
    private void showResetDialog() {
        showDialog(ordinalTwo);
    }

    /**
     * The EditText is passed to the OK listener so it can read what the user typed. The null
     * Cancel listener just dismisses the dialog.
     */
    private Dialog createResetDialog() {
        EditText confirmInput = new EditText(this);
        Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.system_setup_reset_system).setMessage(R.string.system_setup_reset_system_confirm).setView(confirmInput).setPositiveButton(R.string.dialog_ok, new FeedbackSubmitListener(this, confirmInput)).setNegativeButton(R.string.dialog_cancel, null).setCancelable(true).create();
        return dialog;
    }

    private void showResetError() {
        new AlertDialog.Builder(this).setTitle(R.string.dialog_title_error).setMessage(R.string.system_setup_reset_error).setPositiveButton(R.string.dialog_ok, null).show();
    }

    /**
     * The progress dialog (id 1) is shown before the worker thread starts, and showResetSuccess
     * removes it afterwards.
     */
    private void startReset() {
        showDialog(ordinalOne);
        runResetTask();
    }

    /**
     * Style 0 is ProgressDialog.STYLE_SPINNER. With cancel disabled, the back key cannot dismiss
     * it while the reset runs.
     */
    private Dialog createProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(0);
        progressDialog.setMessage(getString(R.string.settings_reset_system_doing));
        progressDialog.setCancelable(unusedFlag);
        return progressDialog;
    }

    private void runResetTask() {
        new SendMessageThread(this, new MoreFunctionHandler(this, null)).start();
    }

    /**
     * Removes the progress dialog (id 1) first, then shows a non-cancellable dialog whose only
     * exit is OK, which runs ClearDataClickListener.
     */
    private void showResetSuccess() {
        removeDialog(ordinalOne);
        new AlertDialog.Builder(this).setTitle(R.string.toast_reset_system_success).setMessage(R.string.settings_reset_system_restart).setPositiveButton(R.string.dialog_ok, new ClearDataClickListener(this)).setCancelable(unusedFlag).show();
    }

    /**
     * Listens for the enable/disable pairs for both recommend and feedback.
     * PeOpinonFeadbackActivity.broadcastSendState sends the feedback pair. onCreate calls this
     * before initViews.
     */
    public void registerSendStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("frind.recommend.send.enable");
        intentFilter.addAction("frind.recommend.send.unable");
        intentFilter.addAction("opinon.feedback.send.enable");
        intentFilter.addAction("opinon.feedback.send.unable");
        registerReceiver(this.sendStateReceiver, intentFilter);
    }

    public void setAccountTab(PeAccountTabActivity tab) {
        this.accountTab = tab;
    }

    /**
     * Configuration orientation 1 (portrait) and 2 (landscape) each pick a background. Any other
     * value, such as 0 (undefined), leaves the current background unchanged.
     */
    public void updateListBackground() {
        this.orientation = getResources().getConfiguration().orientation;
        switch (this.orientation) {
            case ordinalOne /*1*/:
                this.menuLayout.setBackgroundResource(R.drawable.more_list_bg_portrait);
                return;
            case ordinalTwo /*2*/:
                this.menuLayout.setBackgroundResource(R.drawable.mail_list_bg2);
                return;
            default:
                return;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. Only its release (action 1), with pendingTaskId == 0 and
        // accountTab set, is diverted to checkAccount and consumed by returning true. For example,
        // a back press while pendingTaskId is 5, or any key-down event, goes to the default
        // handling.
        boolean unHandledEvent = true;
        if (event.getKeyCode() != 4 || event.getAction() != ordinalOne || this.pendingTaskId != 0 || this.accountTab == null) {
            return super.dispatchKeyEvent(event);
        }
        this.accountTab.checkAccount();
        return unHandledEvent;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateListBackground();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. requestWindowFeature must come before setContentView. initViews must
        // bind menuLayout before updateListBackground uses it. readIntentExtras must run before
        // the tabs and menu that use its values.
        super.onCreate(savedInstanceState);
        requestWindowFeature(7);
        setContentView(R.layout.pe_more_function);
        registerSendStateReceiver();
        initViews();
        readIntentExtras();
        initTabsAndButtons();
        updateListBackground();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids 1 and 2 are the reset progress and reset-confirm dialogs. Id 5 is the
        // software-update prompt, whose Cancel goes to DisableFlagClickListener and OK to
        // MoreFunctionConfirmListener. Any other id falls through to the default.
        switch (id) {
            case ordinalOne /*1*/:
                return createProgressDialog();
            case ordinalTwo /*2*/:
                return createResetDialog();
            case 5:
                return new AlertDialog.Builder(this).setTitle(R.string.dialog_title_software_update).setIcon(android.R.drawable.ic_dialog_info).setMessage(R.string.dialog_content_software_update_confirm).setNegativeButton(R.string.dialog_cancel, new DisableFlagClickListener(this)).setPositiveButton(R.string.dialog_ok, new MoreFunctionConfirmListener(this)).setCancelable(true).create();
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call made in onCreate.
        unregisterReceiver(this.sendStateReceiver);
    }
}
