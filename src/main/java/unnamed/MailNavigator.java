/*
 * Routes all mail and contact screen changes from one place. Simple entries start a standalone
 * activity through the caller's Context with extras. The show and list entries instead host an
 * activity inside the mail or contact LocalActivityManager and put its window's decor view into
 * one of the static LinearLayout containers. Those managers, containers and the home activity live
 * in static fields filled by the setters. The hosting screen must therefore call the setters
 * before any embedding method runs, or that method hits a null field. Every caller shares this
 * state, and each later setter call overwrites it.
 */
package unnamed;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.synolor.pehd.activity.PeAccountListActivity;
import com.synolor.pehd.activity.PeAddMailAccountActivity;
import com.synolor.pehd.activity.PeAddMailActivity;
import com.synolor.pehd.activity.PeAttachmentManagerActivity;
import com.synolor.pehd.activity.PeComposerActivity;
import com.synolor.pehd.activity.PeContactDetailActivity;
import com.synolor.pehd.activity.PeFileBrowser;
import com.synolor.pehd.activity.PeFolderListActivity;
import com.synolor.pehd.activity.PeGuidePageActivity;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PeMailListActivity;
import com.synolor.pehd.activity.PeMoreFunctionActivity;
import com.synolor.pehd.activity.PeOpenActivity;
import com.synolor.pehd.activity.PeReaderActivity;
import com.synolor.pehd.activity.PeReckoningHelpActivity;
import com.synolor.pehd.activity.PeSplashActivity;
import com.synolor.pehd.contact.PeContactMailActivity;
import com.synolor.pehd.contact.PeContactRecentActivity;
import com.synolor.pehd.contact.PeContactSystemActivity;

import java.util.ArrayList;

/**
 * 邮箱会话导航器，邮箱操作节点，即邮箱内的Activity跳转在此处理
 */
public final class MailNavigator {
	
	/**
	 * Private so the class is used only through its static methods.
	 */
	private MailNavigator() {
		
	}
	
	private static PeMailHome mailHome;
	/**
	 * Managers that host embedded activities; the mail one serves the reader, folder and list
	 * panes, and the contact one serves the contact panes.
	 */
	private static LocalActivityManager mailActivityManager, contactActivityManager;
	private static LinearLayout folderContainer;
	private static LinearLayout readerContainer;
	private static LinearLayout mailListContainer;
	/**
	 * Hidden while help shows in the reader pane, and shown again by showReader and showMailHome.
	 */
	private static LinearLayout homeContainer;
	private static LinearLayout contactContainer;
	private static LinearLayout contactDetailContainer;
	
	/**
	 * 打开邮件中心主界面
	 * @param context
	 */
	public static final void openMailHome(Context context) {
		
		Intent intent = new Intent(context, PeMailHome.class);
		context.startActivity(intent);
	}
	
	/**
	 * 打开启动页
	 * @param context 上下文
	 */
	public static final void openSplash(Context context) {
		
		Intent intent = new Intent(context, PeSplashActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses a running splash instance instead of stacking a new
		// one, closing activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}
	
	/**
	 * 设置、发送邮件中转导航项
	 * @param context 调用方Context
	 * @param intent 当前待设置数据的Intent
	 */
	public static final void openAddMail(Context context, Intent intent) {
		
		// The caller's intent keeps its extras and action; only its target class is replaced.
		intent.setClass(context, PeAddMailActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 添加新邮箱，邮箱设置入口导航项
	 * @param context 当前调用Context
	 */
	public static final void openAddMailAccount(Context context) {
		
		context.startActivity(new Intent(context, PeAddMailAccountActivity.class));
	}
	
	/**
	 * 显示资费界面
	 * @param context 当前调用Context
	 * @param feeType 资费状态
	 */
	public static final void openFeeActivity(Context context, int feeType) {
	
		Intent intent = new Intent(context, PeOpenActivity.class);
		// Passed on as an int under fee_type for the receiving screen to read.
		intent.putExtra("fee_type", feeType);
		context.startActivity(intent);
	}
	
	/**
	 * 显示附件管理界面
	 * @param context 当前调用Context
	 * @param accountId 当前邮箱账号Id
	 */
	public static final void openAttachmentManager(Context context, long accountId) {
		
		Intent intent = new Intent(context, PeAttachmentManagerActivity.class);
		// The account id travels as a long extra, so the receiver must read it as a long.
		intent.putExtra("account_id", accountId);
		context.startActivity(intent);
	}
	
	/**
	 * 显示系统帮助菜单
	 * @param activity
	 */
	public static final void showReckoningHelp(Activity activity) {
		
		// The help view takes over the reader pane, so the home pane is hidden first; showReader
		// or showMailHome brings it back.
		homeContainer.setVisibility(View.GONE);
		Intent intent = new Intent(activity, PeReckoningHelpActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The window is started with the activity's class name as its id, so a later call with the
		// same id reaches the same embedded activity.
		Window recode = mailActivityManager.startActivity(PeReckoningHelpActivity.class.getName(), intent);
		View view = recode.getDecorView();
		// Old content is removed first so the pane shows just the newly hosted window, filling it
		// in both directions.
		readerContainer.removeAllViews();
		readerContainer.addView(view, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	}
	
	/**
	 * Unlike openFolderWithMessage, this launches the folder list as a standalone activity rather
	 * than embedding it.
	 */
	public static final void openFolderList(Activity activity, long accountId) {
		
		Intent intent = new Intent(activity, PeFolderListActivity.class);
		intent.putExtra("account_id", accountId);
		activity.startActivity(intent);
	}
	
	public static final void openFolderWithMessage(Activity ancestor, long accountId, long folderId, long messageId, boolean displayAttList) {
		
		Intent intent = new Intent(ancestor, PeFolderListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("account_id", accountId);
		intent.putExtra("folder_id", folderId);
		intent.putExtra("message_id", messageId);
		intent.putExtra("display_attlist", displayAttList);
		// Folder list, mail list and reader are destroyed in that order, so the panes below the
		// folder list restart too and the new folder list is created from these extras rather than
		// reused.
		mailActivityManager.destroyActivity(PeFolderListActivity.class.getName(), true);
		mailActivityManager.destroyActivity(PeMailListActivity.class.getName(), true);
		mailActivityManager.destroyActivity(PeReaderActivity.class.getName(), true);
		Window recode = mailActivityManager.startActivity(PeFolderListActivity.class.getName(), intent);
		View view = recode.getDecorView();
		folderContainer.removeAllViews();
		folderContainer.addView(view, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	}
	
	/** 打开更多功能项 */
	public static final void openMoreFunctions(Activity ancestor, long accountId, boolean createNew) {
		
		Intent intent = new Intent(ancestor, PeMoreFunctionActivity.class);
		intent.putExtra("account_id", accountId);
		// The extra key must match the receiver's key exactly as spelled here.
		intent.putExtra("createaccout", createNew);
		ancestor.startActivity(intent);
	}
	
	/**
	 * 显示当前账号列表
	 * @param mailHome
	 */
	public static final void openAccountList(Activity mailHome, boolean ifNoAccount) {
		
		
		Intent intent = new Intent(mailHome, PeAccountListActivity.class);
		intent.putExtra("startup", ifNoAccount);
		// A request code of -1 asks for no result, and startActivityIfNeeded may decline to launch
		// when the caller itself is the best match for the intent.
		mailHome.startActivityIfNeeded(intent, -1);
	}
	
	public static final void openMailList(Activity caller, long accountId, long folderId, long messageId, int type, boolean isDisplayAttList) {
		
		Intent intent = new Intent(caller, PeMailListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// Ids and folder type go into a Bundle merged with putExtras, while the attachment-list
		// flag is set directly; the receiver sees them all as plain extras.
		Bundle args = new Bundle();
		args.putLong("account_id", accountId);
		args.putLong("folder_id", folderId);
		args.putLong("message_id", messageId);
		args.putInt("folder_type", type);
		intent.putExtra("display_attlist", isDisplayAttList);	
		intent.putExtras(args);
		// Only the list and reader are reset here; the folder pane stays as it is.
		mailActivityManager.destroyActivity(PeMailListActivity.class.getName(), true);
		mailActivityManager.destroyActivity(PeReaderActivity.class.getName(), true);
		Window recode = mailActivityManager.startActivity(PeMailListActivity.class.getName(), intent);
		View view = recode.getDecorView();
		mailListContainer.removeAllViews();
		mailListContainer.addView(view, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	}
	
	/** 显示文件浏览器 */
	public static final void openFileBrowser(Activity caller, int requestCode, int browserType, boolean supportDefaultSdCard) {
		
		Intent intent = new Intent(caller, PeFileBrowser.class);
		intent.putExtra("extra_browser_type", browserType);
		intent.putExtra("extra_support_default_sd", supportDefaultSdCard);
		// The result comes back to the caller's onActivityResult under requestCode.
		caller.startActivityForResult(intent, requestCode);
	}
	
	/** 打开发邮UI */
	public static final void openComposer(Activity parent, long accountId) {
		
		// ACTION_EDIT plus an explicit class opens the composer directly, carrying only the
		// account id.
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setClass(parent, PeComposerActivity.class);
		intent.putExtra("account_id", accountId);
		parent.startActivity(intent);
	}
	
	/** 打开发邮UI，并为部分添加附件 */
	public static final void openComposerWithAttachments(Activity activity, long accountId, ArrayList attList) {
		
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setClass(activity, PeComposerActivity.class);
		intent.putExtra("account_id", accountId);
		// attList is sent as a string array list, so its elements must be strings.
		intent.putStringArrayListExtra("att_path_list", attList);
		activity.startActivity(intent);
	}
	
	/**
	 * Takes an intent built by the caller, adds CLEAR_TOP to it and shows the reader with the home
	 * pane visible.
	 */
	public static void showReader(Intent intent) {
		
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		homeContainer.setVisibility(View.VISIBLE);
		// Destroying the old reader first makes the new one start from this intent's extras.
		mailActivityManager.destroyActivity(PeReaderActivity.class.getName(), true);
		Window recode = mailActivityManager.startActivity(PeReaderActivity.class.getName(), intent);
		View view = recode.getDecorView();
		readerContainer.removeAllViews();
		readerContainer.addView(view, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	}
	
	public static final void showMailHome() {
		
		// Clears the subject on the home activity and empties the reader pane, leaving the home
		// pane visible.
		mailHome.clearSubject();
		homeContainer.setVisibility(View.VISIBLE);
		readerContainer.removeAllViews();
	}
	
	public static void setMailActivityManager(LocalActivityManager mailActivityManager) {
	
		MailNavigator.mailActivityManager = mailActivityManager;
	}

	public static void setFolderContainer(LinearLayout folderContainer) {
	
		MailNavigator.folderContainer = folderContainer;
	}
	
	public static void setReaderContainer(LinearLayout readerContainer) {
	
		MailNavigator.readerContainer = readerContainer;
	}
	
	public static void setMailHome(PeMailHome mailHome) {
	
		MailNavigator.mailHome = mailHome;
	}
	
	public static void setHomeContainer(LinearLayout homeContainer) {
	
		MailNavigator.homeContainer = homeContainer;
	}
	
	public static void setMailListContainer(LinearLayout mailListContainer) {
	
		MailNavigator.mailListContainer = mailListContainer;
	}

	public static void setContactContainer(LinearLayout contactContainer) {
	
		MailNavigator.contactContainer = contactContainer;
	}

	public static void setContactActivityManager(LocalActivityManager contactActivityManager) {
	
		MailNavigator.contactActivityManager = contactActivityManager;
	}
	
	public static void setContactDetailContainer(LinearLayout contactDetailContainer) {
		
		MailNavigator.contactDetailContainer = contactDetailContainer;
	}
	/**
	 * No previous detail activity is destroyed first, so the manager's startActivity decides
	 * whether a running one with this id is reused.
	 */
	public static void showContactDetail(Intent intent) {
		
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window recode = contactActivityManager.startActivity(PeContactDetailActivity.class.getName(), intent);
		View view = recode.getDecorView();
		contactDetailContainer.removeAllViews();
		contactDetailContainer.addView(view, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	}
	
	public static void clearContactDetail() {
		
		// Empties the detail pane without stopping the hosted activity.
		contactDetailContainer.removeAllViews();
	}
	
	/**
	 * showRecentContacts, showContactMail and showContactSystem share the contact container, so
	 * each one replaces whatever the others placed there.
	 */
	public static final void showRecentContacts(Activity activity) {
		
		Intent intent = new Intent(activity, PeContactRecentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window recode = contactActivityManager.startActivity(PeContactRecentActivity.class.getName(), intent);
		View view = recode.getDecorView();
		contactContainer.removeAllViews();
		contactContainer.addView(view, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	}
	
	public static final void showContactMail(Activity activity) {
		
		Intent intent = new Intent(activity, PeContactMailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window recode = contactActivityManager.startActivity(PeContactMailActivity.class.getName(), intent);
		View view = recode.getDecorView();
		contactContainer.removeAllViews();
		contactContainer.addView(view, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	}
	public static final void showContactSystem(Activity activity) {
		
		Intent intent = new Intent(activity, PeContactSystemActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window recode = contactActivityManager.startActivity(PeContactSystemActivity.class.getName(), intent);
		View view = recode.getDecorView();
		contactContainer.removeAllViews();
		contactContainer.addView(view, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	}
	
	public static final void openComposerToContacts(Context activity, String[] names, String[] emails, long accountId, boolean isContactManager) {
		
		Intent intent = new Intent(activity, PeComposerActivity.class);
		intent.putExtra("is_creat_new_message_to_send", true);
		intent.putExtra("extra_names", names);
		intent.putExtra("extra_addresses", emails);
		intent.putExtra("account_id", accountId);
		intent.putExtra("is_from_contact_manager", isContactManager);
		activity.startActivity(intent);
	}
	
	/** 打开新手向导 */
	public static final void openGuidePage(Context context) {
		
		Intent intent = new Intent(context, PeGuidePageActivity.class);
		context.startActivity(intent);
	}
}
