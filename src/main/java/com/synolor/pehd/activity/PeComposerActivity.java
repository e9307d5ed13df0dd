/*
 * Composes an outgoing mail as a new message, a reply, a reply-all, a forward, a reopened draft,
 * or content passed in by share, chooser and mailto intents. onCreate reads the intent, resolves
 * an account, builds the views, builds a ComposerHelper model in one of the load methods chosen by
 * sub_action, then attaches listeners and clears the dirty state. Recipients live in two places:
 * contact chips in each WrapLayout, mirrored by an EmailAddress list, and free text in each
 * RecipientsEditor; the build*Addresses methods join both. mailFlags collects status bits that are
 * written to the message's flags column whenever the draft is saved or sent. The public static
 * accessors at the end give the listener, handler and thread helper classes access to this
 * activity's private state.
 */
package com.synolor.pehd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseActivity;
import com.synolor.pehd.widget.AttachmentListLayout;
import com.synolor.pehd.widget.ContactButton;
import com.synolor.pehd.widget.RecipientsEditor;
import com.synolor.pehd.widget.WrapLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.commons.io.IOUtils;

import unnamed.AccountChecker;
import unnamed.AccountUtil;
import unnamed.AddressHelper;
import unnamed.MailPart;
import unnamed.PartUris;
import unnamed.ComposerActionListener;
import unnamed.ComposerAttachmentListener;
import unnamed.ComposerButtonListener;
import unnamed.ComposerCancelListener;
import unnamed.ComposerDialogClickListener;
import unnamed.ComposerDialogListener;
import unnamed.ComposerDiscardListener;
import unnamed.ComposerFolderSelectListener;
import unnamed.ComposerHandler;
import unnamed.ComposerHelper;
import unnamed.ComposerMenuListener;
import unnamed.ComposerRecipientThread;
import unnamed.ComposerTextWatcher;
import unnamed.ContactButtonLoader;
import unnamed.ContactRecord;
import unnamed.ContactMenuListener;
import unnamed.DataReportUtil;
import unnamed.MailUtil;
import unnamed.DialogUtils;
import unnamed.MessageUtil;
import unnamed.EmailAddress;
import unnamed.FetchListener;
import unnamed.FileIconResolver;
import unnamed.FlagSet;
import unnamed.Logger;
import unnamed.MailAccount;
import unnamed.ItemFlag;
import unnamed.MailException;
import unnamed.MailStorage;
import unnamed.MailTaskDispatcher;
import unnamed.MimeMessage2;
import unnamed.NetworkHelper;
import unnamed.NotifyCenter;
import unnamed.RecipientLookupThread;
import unnamed.ResultCallback3;
import unnamed.SizedLayoutParams;
import unnamed.SystemPrefs;
import unnamed.TextHelper;
import unnamed.ContactUtils;

public final class PeComposerActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, FetchListener, ResultCallback3 {
	/**
	 * Shared logger, handed to helper classes through getLogger.
	 */
	private static final Logger logger = Logger.create("Util");
	private static final String logTag = "" == null ? "PeComposerActivity" : "";

	/**
	 * Model of the message being edited, created by one of the load methods during onCreate; most
	 * later methods read it without a null check.
	 */
	private ComposerHelper mailModel;
	/**
	 * Account that owns the draft. It comes from the "account_id" extra, ensureAccount falls back
	 * to the current group id, and setupAccountSpinner and setAccountId reassign it later.
	 */
	private long accountId;
	/**
	 * Compose mode from the "sub_action" extra: 2 forward, 3 reply, 4 reply-all; any other value
	 * means a new message or a reopened draft.
	 */
	private int subAction;
	/**
	 * When true, releaseDraft keeps the stored message instead of deleting it on an unmodified
	 * exit.
	 */
	private boolean isFromDraft;
	/**
	 * Set when intent data or extra recipients prefilled the message; onCreate turns it into a
	 * dirty state after its own reset.
	 */
	private boolean modified;
	/**
	 * For reply and forward this is the original message; for a draft it is the draft itself. A
	 * value saved in instance state takes priority over the intent extra.
	 */
	private Uri messageUri;

	// 标志位存入数据库
	private FlagSet mailFlags;
	/**
	 * With a forward, true copies the original's downloaded attachments into the list instead of
	 * offering the include-attachment checkbox.
	 */
	private boolean forwardAttachmentEditable;

	/**
	 * Unsaved edits since the last clearing save; saveDraft clears it only when asked.
	 */
	private boolean draftDirty;
	/**
	 * Set together with draftDirty by markDirty, but only reset in onCreate; while false at exit,
	 * saveAndExit calls releaseDraft.
	 */
	private boolean needsSaveOnExit;

	// 原邮件正文区域
	private LinearLayout originalBodyContainer;
	/**
	 * Set by bindMessageBody from the original; chooses whether the composed text is saved as
	 * quote HTML or as the plain body.
	 */
	private boolean bodyIsHtml;
	private CheckBox includeBodyCheckBox;

	private LinearLayout originalMailLayout;
	/**
	 * Read from the same extra as accountId but never changed by the sender spinner, so flag reads
	 * and updates on the original stay on its own account.
	 */
	private long sourceAccountId;
	private CheckBox includeAttachmentCheckBox;

	/**
	 * Side padding regions, shown only in landscape by updateOrientationViews.
	 */
	private TextView leftRegion, rightRegion;
	private int orientation;
	/**
	 * Camera output path set through setPendingAttachmentType before the camera starts, read back
	 * when TAKE_PICTURE returns.
	 */
	private String pendingImagePath;
	/**
	 * Holds this activity itself (assigned in onCreate), not the application context.
	 */
	private Context appContext;
	/**
	 * Shared executor from ContactUtils; runs RecipientLookupThread after saves and sends.
	 */
	private ExecutorService executor;

	// 标题区域
	private LinearLayout ccLayout;
	private LinearLayout bccLayout;
	private TextView ccBccToggleText;
	private ImageView ccBccToggleIcon;
	private Spinner addresserSpinner;
	/**
	 * ccBccHidden and ccBccVisible are always opposite once setCcBccVisible has run; the toggle
	 * button passes ccBccHidden so each click flips the state.
	 */
	private boolean ccBccHidden = false;
	private boolean ccBccVisible;
	private MailAccount[] accounts;
	/**
	 * Index into accounts of the chosen sender; -1 means no match, and getSelectedAccountId then
	 * falls back to the first active account.
	 */
	private int selectedAccountIndex = -1;

	// 收件人区域
	private RecipientsEditor toEditor;
	private RecipientsEditor ccEditor;
	private RecipientsEditor bccEditor;
	private LinearLayout toContainer;
	private LinearLayout ccContainer;
	private LinearLayout bccContainer;
	/**
	 * Addresses shown as chips in toWrapLayout; entries are removed by equality when a chip is
	 * removed, so the list and the chips must be kept in step.
	 */
	private ArrayList<EmailAddress> toContacts = new ArrayList<EmailAddress>();
	private ArrayList<EmailAddress> ccContacts = new ArrayList<EmailAddress>();
	private ArrayList<EmailAddress> bccContacts = new ArrayList<EmailAddress>();
	/**
	 * Child 0 of each WrapLayout is a fixed view; populateFromModel removes from index 1 so that
	 * it stays.
	 */
	private WrapLayout toWrapLayout;
	private WrapLayout ccWrapLayout;
	private WrapLayout bccWrapLayout;

	// 主题区域
	private EditText subjectField;
	private TextView importanceButton;

	// 附件区域
	private AttachmentListLayout attachmentList;
	private LinearLayout attachmentContainer;
	/**
	 * Last total computed by checkMessageSize; buildMessageValues writes it as both localSize and
	 * totalSize.
	 */
	private long totalSize;

	// 正文区域
	private EditText bodyField;
	private EditText signatureField;

	/**
	 * These type codes are the cases in pickAttachment; any other value starts nothing.
	 */
	private final int typeImage = 1;
	private final int typeVideo = 2;
	private final int typeAudio = 3;
	/**
	 * 2 × 1048576 bytes = 2 MiB; above this total, sending on a non-Wi-Fi network asks for
	 * confirmation first.
	 */
	private final int maxAttachmentSize = 2 * 1048576;

	/**
	 * handleRecipientResult runs before these codes are checked and compares the request code with
	 * the recipient editors' view ids, so a code equal to one of those ids would be taken as a
	 * recipient result.
	 */
	private final static int ADD_ATTACHMENT_ACTIVITY_REQUEST_CODE = 10;
	private final static int TAKE_PICTURE_ACTIVITY_REQUEST_CODE = 11;
	private final static int PICK_VIDEO_ACTIVITY_REQUEST_CODE = 12;
	private final static int PICK_FILE_ACTIVITY_REQUEST_CODE = 13;
	private final static int PICK_MUSIC_ACTIVITY_REQUEST_CODE = 14;
	private final static int SELECT_FILE_ACTIVITY_REQUEST_CODE = 15;
	private final static int PICK_UDISK_ACTIVITY_REQUEST_CODE = 16;

	/**
	 * Records in onPause whether the To suggestions were open, so onResume can reopen them.
	 */
	private boolean dropDownWasShowing = false;
	/**
	 * Kept in a field, unlike the other watchers, so getExtraTextWatcher can hand this exact
	 * instance out.
	 */
	private TextWatcher signatureWatcher = new ComposerTextWatcher(this);
	/**
	 * Receives messages posted by addAttachmentFromPath (what 3) and handleTask (what 1), each
	 * carrying a MailPart.
	 */
	private Handler handler = new ComposerHandler(this);

	/**
	 * Re-applies the landscape or portrait visibility of the side regions after a configuration
	 * change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfiguration) {
		super.onConfigurationChanged(newConfiguration);

		updateOrientationViews();
	}

	@Override
	protected void onCreate(Bundle savedInstance) {

		super.onCreate(savedInstance);

		// The custom title feature has to be requested before setContentView; Android rejects the
		// request afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.pe_composer_new_activity);

		// Sets the custom title layout, which has to come after setContentView.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.pe_composer_title_bar);

		executor = ContactUtils.getExecutor();
		appContext = this;

		modified = false;

		// Must run first: it fills accountId, subAction, messageUri and a fresh mailFlags, and all
		// later steps depend on them.
		initFromIntent(savedInstance, getIntent());

		// With no usable account, the splash screen is opened and this activity closes before any
		// view is touched.
		if (!ensureAccount()) {
			finish();
			return;
		}

		initViews();

		// 根据横竖屏调整部分view，所以必须在initViews后执行
		updateOrientationViews();

		// A MailException while building the model ends the activity instead of showing a
		// half-filled form.
		if (!loadMessageByAction()) {
			finish();
			return;
		}

		// Binding listeners and applying flags can fire onCheckedChanged, for example through
		// includeBodyCheckBox.setChecked, which marks the draft dirty.
		setupComponents();

		// Resets dirty state after setup, so the programmatic changes above do not count as user
		// edits.
		clearDirty();
		clearNeedsSaveOnExit();

		// Content brought in by an intent counts as an edit, so leaving with the back key saves
		// it.
		if (modified)
			markDirty();
	}

	/**
	 * Saves a dirty draft without clearing the dirty flag, then remembers the draft's uri so a
	 * recreated activity reopens it as a draft.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outstate) {
		super.onSaveInstanceState(outstate);

		if (isDirty()) {
			saveDraft(false, false);
		}
		// Skipped for forward, reply and reply-all, because on recreation messageUri would be read
		// as the original message to build from, not as the draft.
		if (mailModel != null && mailModel.getMessageUri() != null && subAction != 2
				&& subAction != 3 && subAction != 4) {
			outstate.putString("message_uri", mailModel.getMessageUri().toString());
		}
	}

	/**
	 * A null intent or a missing extra gives 0, meaning new message.
	 */
	private int readSubAction(Intent intent) {
		return intent != null ? intent.getIntExtra("sub_action", 0) : 0;
	}

	/**
	 * Returns true when an account is known. Otherwise it falls back to the current group id, and
	 * if that is not positive either, it starts the splash screen and returns false.
	 */
	private boolean ensureAccount() {
		if (accountId <= 0) {
			accountId = AccountUtil.getCurrentGroupId(getContentResolver());
		}

		if (accountId <= 0) {
			startActivity(new Intent(this, PeSplashActivity.class));
			return false;
		}

		return true;
	}

	/**
	 * Looks up every view and wires the click, check and text callbacks. It must run before any
	 * method that touches the fields.
	 */
	private void initViews() {
		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.composer_title);
		Button backButton = (Button) findViewById(R.id.composer_titlebar_back);
		// 扩大返回按钮的点击区域
		titleLayout.setTouchDelegate(new TouchDelegate(new Rect(0, 0, 60, 60), backButton));
		backButton.setOnClickListener(new ComposerCancelListener(this));

		TextView titleText = (TextView) findViewById(R.id.composer_titlebar_text);
		// Title text by sub_action, read again from the intent: 2 forward, 3 reply, 4 reply-all,
		// anything else new.
		switch (getIntent().getIntExtra("sub_action", 0)) {
			case 2:
				titleText.setText(R.string.titlebar_mail_forward);
				break;
			case 3:
				titleText.setText(R.string.titlebar_mail_reply);
				break;
			case 4:
				titleText.setText(R.string.titlebar_mail_reply_all);
				break;
			default:
				titleText.setText(R.string.titlebar_mail_create);
				break;
		}

		addresserSpinner = (Spinner) findViewById(R.id.pe_addresser_spinner);
		ccLayout = (LinearLayout) findViewById(R.id.cc_show_or_hiden);
		bccLayout = (LinearLayout) findViewById(R.id.bcc_show_or_hiden);
		toContainer = (LinearLayout) findViewById(R.id.composer_to_contact_layout_parent);
		ccContainer = (LinearLayout) findViewById(R.id.composer_cc_contact_layout_parent);
		bccContainer = (LinearLayout) findViewById(R.id.composer_bcc_contact_layout_parent);
		toWrapLayout = (WrapLayout) findViewById(R.id.composer_to_contact_layout);
		ccWrapLayout = (WrapLayout) findViewById(R.id.composer_cc_contact_layout);
		bccWrapLayout = (WrapLayout) findViewById(R.id.composer_bcc_contact_layout);

		toEditor = (RecipientsEditor) findViewById(R.id.composer_to);
		toEditor.requestFocus();
		ccEditor = (RecipientsEditor) findViewById(R.id.composer_cc);
		bccEditor = (RecipientsEditor) findViewById(R.id.composer_bcc);
		// Each editor reports typed text back through onResult along with its view id.
		toEditor.setTextChangedListener(this);
		ccEditor.setTextChangedListener(this);
		bccEditor.setTextChangedListener(this);

		attachmentList = (AttachmentListLayout) findViewById(R.id.composer_attachment);
		attachmentList.setMode(0);
		// Attachment list callbacks arrive in handleId (removal) and handleTask (addition).
		attachmentList.setOnAttachmentChangeListener(this);
		((ListView) findViewById(R.id.attachment_list)).setDivider(null);
		attachmentContainer = (LinearLayout) findViewById(R.id.composer_attachment_ll);

		subjectField = (EditText) findViewById(R.id.composer_subject);
		bodyField = (EditText) findViewById(R.id.composer_body);
		signatureField = (EditText) findViewById(R.id.composer_signature);

		originalMailLayout = (LinearLayout) findViewById(R.id.original_mail_layout);
		includeAttachmentCheckBox = (CheckBox) findViewById(R.id.include_original_attachment_checkbox);
		includeAttachmentCheckBox.setOnCheckedChangeListener(this);
		// Hidden until updateOriginalMailVisibility finds an original that has attachments.
		includeAttachmentCheckBox.setVisibility(View.GONE);
		originalBodyContainer = (LinearLayout) findViewById(R.id.original_body_container);
		includeBodyCheckBox = (CheckBox) findViewById(R.id.is_include_body);
		includeBodyCheckBox.setOnCheckedChangeListener(this);

		ccBccToggleText = (TextView) findViewById(R.id.cc_bcc_show_hide_btn);
		ccBccToggleIcon = (ImageView) findViewById(R.id.cc_bcc_show_hide_iv);
		ccBccToggleText.setCompoundDrawables(getResources().getDrawable(R.drawable.mail_new_show), null,
				null, null);
		ccBccToggleText.setOnClickListener(this);

		TextView sendButton = (TextView) findViewById(R.id.composer_sendthemail);
		sendButton.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.composer_mail_send_selector), null, null);
		sendButton.setOnClickListener(this);

		TextView saveDraftButton = (TextView) findViewById(R.id.composer_savedraft);
		saveDraftButton.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.composer_save_draft_selector), null, null);
		saveDraftButton.setOnClickListener(this);

		((Button) findViewById(R.id.pe_add_attachment)).setOnClickListener(this);

		TextView dropButton = (TextView) findViewById(R.id.composer_dropthemail);
		dropButton.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.composer_drop_selector), null, null);
		dropButton.setOnClickListener(this);

		importanceButton = (TextView) findViewById(R.id.composer_importancethemail);
		importanceButton.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.composer_importance_selector), null, null);
		importanceButton.setOnClickListener(this);

		// Gives the fixed first child of each chip layout SizedLayoutParams(0, 0); later clears
		// keep this child at index 0.
		toWrapLayout.getChildAt(0).setLayoutParams(new SizedLayoutParams(0, 0));
		ccWrapLayout.getChildAt(0).setLayoutParams(new SizedLayoutParams(0, 0));
		bccWrapLayout.getChildAt(0).setLayoutParams(new SizedLayoutParams(0, 0));

		leftRegion = (TextView) findViewById(R.id.left_region);
		rightRegion = (TextView) findViewById(R.id.right_region);
	}

	/**
	 * Turns addresses parsed from typed text into chips. It clears the matching editor, shows that
	 * row and loads the chips on a ContactButtonLoader thread. Null or empty input, or an unknown
	 * view id, leaves everything unchanged.
	 */
	private void addRecipientsToField(int viewId, EmailAddress[] recipients) {
		if (recipients != null && recipients.length > 0) {
			WrapLayout wrapLayout;
			ArrayList<EmailAddress> contactList;
			if (viewId == R.id.composer_to) {
				toEditor.clearText();
				wrapLayout = toWrapLayout;
				contactList = toContacts;
				toContainer.setVisibility(View.VISIBLE);
			} else if (viewId == R.id.composer_cc) {
				ccEditor.clearText();
				wrapLayout = ccWrapLayout;
				contactList = ccContacts;
				ccContainer.setVisibility(View.VISIBLE);
			} else if (viewId == R.id.composer_bcc) {
				bccEditor.clearText();
				wrapLayout = bccWrapLayout;
				contactList = bccContacts;
				bccContainer.setVisibility(View.VISIBLE);
			} else
				return;

			new ContactButtonLoader(this, recipients, wrapLayout, contactList).start();
		}
	}

	// 草稿箱
	private void loadExistingMessage(long accountId) throws MailException
	{
		mailModel = ComposerHelper.loadDraft(this, accountId, messageUri);

		// A draft with no original hides the quoted-original area.
		if (mailModel.getOriginalUri() == null) {
			originalMailLayout.setVisibility(View.GONE);
		}

		bindMessageBody(mailModel, accountId);
		populateFromModel(mailModel);

		showAttachments(mailModel);

		// Original flags are read with sourceAccountId; the uri's last segment must be numeric, or
		// Long.parseLong throws NumberFormatException.
		if (mailModel.getOriginalUri() != null
				&& !"".equals(mailModel.getOriginalUri().toString().trim())) {
			long originalId = Long.parseLong(mailModel.getOriginalUri().getLastPathSegment());
			int flags = MessageUtil.getFlags(getContentResolver(), sourceAccountId, originalId);

			mailFlags.addFlags(new FlagSet(flags));
		}

		// The importance label comes from the stored draft row; updateImportanceIcon later uses
		// mailFlags for the subject icon.
		long id = Long.parseLong(messageUri.getLastPathSegment());
		int flags = MessageUtil.getFlags(getContentResolver(), this.accountId, id);
		FlagSet iF = new FlagSet(flags);

		if (iF.hasFlag(ItemFlag.Bit17)) {
			importanceButton.setText(R.string.bar_importance_cancel);
		} else {
			importanceButton.setText(R.string.bar_importance);
		}
	}

	// Loads a message for forwarding having accountId and messageId.
	private void loadForward(long accountId, boolean includeAttachments) throws MailException
	{
		long messageId = Long.valueOf(messageUri.getLastPathSegment());

		mailModel = ComposerHelper.createReply(this, accountId, messageId, true, AccountUtil
				.isFlagE(getContentResolver(), accountId), false);
		// Keeps the link to the original so later saves write "originalUri" and updateMessageFlags
		// can find it.
		mailModel.setOriginalUri(messageUri.toString());

		bindMessageBody(mailModel, accountId);
		populateFromModel(mailModel);

		int flags = MessageUtil.getFlags(getContentResolver(), accountId, messageId);
		FlagSet iF = new FlagSet(flags);

		mailFlags.addFlag(ItemFlag.Bit0);
		mailFlags.addFlag(ItemFlag.Bit5);
		mailFlags.addFlag(ItemFlag.Bit1);
		mailFlags.addFlag(ItemFlag.Bit23);
		mailFlags.addFlag(ItemFlag.Bit3);
		mailFlags.addFlag(ItemFlag.Bit15);// 包含原邮件
		mailFlags.addFlag(ItemFlag.Bit20);

		// Bit4 is the attachment bit (see storeAttachment); if the original has it, Bit19 makes
		// updateOriginalMailVisibility offer the include-attachment checkbox.
		if (iF.hasFlag(ItemFlag.Bit4)) {
			mailFlags.addFlag(ItemFlag.Bit19);
		}

		// Bit21 mirrors the include-attachment checkbox, so it starts checked.
		mailFlags.addFlag(ItemFlag.Bit21);
	}

	// Loads a message for reply or reply-all having accountId and messageId.
	private void loadReplyMessage(long accountId, boolean replyAll) throws MailException
	{
		boolean hasToSignature = AccountUtil.isFlagE(getContentResolver(), accountId);

		mailModel = ComposerHelper.createReplyAll(this, accountId, Long.valueOf(messageUri
				.getLastPathSegment()).longValue(), replyAll, hasToSignature, false, false);
		mailModel.setOriginalUri(messageUri.toString());

		bindMessageBody(mailModel, accountId);
		populateFromModel(mailModel);

		mailFlags.addFlag(ItemFlag.Bit0);
		mailFlags.addFlag(ItemFlag.Bit5);
		mailFlags.addFlag(ItemFlag.Bit1);
		mailFlags.addFlag(ItemFlag.Bit24);
		mailFlags.addFlag(ItemFlag.Bit2);
		mailFlags.addFlag(ItemFlag.Bit15);// 包含原邮件
		mailFlags.addFlag(ItemFlag.Bit20);

		// Puts the cursor at the start of the body so the reply is typed above any prefilled text.
		bodyField.requestFocus();
		bodyField.setSelection(0);
	}

	/**
	 * Builds a fresh model and fills it from the launching intent. Share and chooser go to
	 * handleSendIntent, VIEW and SENDTO go to handleMailtoIntent, and any other action leaves
	 * handled false. It then handles attachment paths and extra recipients.
	 */
	private void loadFromSharedIntent(long accountId) {
		mailModel = ComposerHelper.create(this, accountId);

		Intent intent = getIntent();
		String action = intent.getAction();

		boolean handled;

		// A chooser is only handled when its wrapped intent is ACTION_SEND.
		if (TextUtils.equals(action, Intent.ACTION_CHOOSER)) {
			handled = handleChooserIntent(intent);
		} else if (TextUtils.equals(action, Intent.ACTION_SEND)) {
			handled = handleSendIntent(intent);
		} else if (!TextUtils.equals(action, Intent.ACTION_VIEW)
				&& !TextUtils.equals(action, Intent.ACTION_SENDTO)) {
			handled = false;
		} else {
			handled = handleMailtoIntent(intent);
		}

		// Accounts with flag E show the signature field, prefilled from the model's quote when
		// that is not empty.
		if (AccountUtil.isFlagE(getContentResolver(), accountId)) {
			signatureField.setVisibility(View.VISIBLE);

			String signature = mailModel.getQuote();
			if (!TextUtils.isEmpty(signature)) {
				signatureField.setText(signature);
			}
		} else {
			signatureField.setVisibility(View.GONE);
		}

		if (getIntent().getStringExtra("attach_paths") != null) {
			// attach_paths holds several paths joined by a literal separator; the backslashes
			// escape the asterisks for the regex split.
			String[] paths = getIntent().getStringExtra("attach_paths").split(
					"<_\\*_\\*_>sPliT<_\\*_\\*_>");
			for (int i = 0; i < paths.length; i++) {
				addAttachmentFromPath(paths[i]);
			}
		}

		ArrayList<String> paths = getIntent().getStringArrayListExtra("att_path_list");
		if (paths != null) {
			// att_path_list is processed on a ComposerRecipientThread, not on this thread.
			new ComposerRecipientThread(this, paths).start();
		}

		mailFlags.addFlag(ItemFlag.Bit0);
		mailFlags.addFlag(ItemFlag.Bit5);
		mailFlags.addFlag(ItemFlag.Bit1);

		// Extra recipients are read only when this boolean extra is set.
		if (getIntent().getBooleanExtra("is_creat_new_message_to_send", false)) {
			addExtraRecipients(getIntent());
		}

		// handleMailtoIntent always returns false, so only share and chooser content is saved
		// here. A save failure is ignored, and modified then makes onCreate mark the draft dirty.
		if (handled) {
			saveDraft(false, false);
		}
		if (handled) {
			modified = true;
		}
	}

	/**
	 * Adds parallel name and address arrays from the intent to the To editor. Both extras must be
	 * present and addresses must be at least as long as names; otherwise this throws.
	 */
	private void addExtraRecipients(Intent data) {
		RecipientsEditor editor = toEditor;
		String[] names = data.getStringArrayExtra("extra_names");
		String[] addresses = data.getStringArrayExtra("extra_addresses");
		for (int i = 0, size = names.length; i < size; i++) {
			editor.addRecipient(names[i], addresses[i]);
		}
		editor.AddComm();
		modified = true;
	}

	// 邮件总大小超过上限时显示提示信息
	private final boolean checkMessageSize(long extraSize) {
		int size = (int) (0 + extraSize) + attachmentList.getTotalSize()
				+ mailModel.getBody().length() + buildToAddresses().length()
				+ buildCcAddresses().length() + buildBccAddresses().length()
				+ subjectField.getText().toString().length();
		// totalSize is only assigned here, so the size saved with the message is the one from the
		// last check.
		totalSize = size;

		if (size > 52428800) {
			new AlertDialog.Builder(this).setTitle(R.string.dialog_title_question).setIcon(
					android.R.drawable.ic_dialog_alert).setMessage(R.string.question_over_size)
					.setPositiveButton(android.R.string.ok, null).setCancelable(true).show();
			return true;
		}
		return false;
	}

	// 获取原邮件（邮件列表选中的邮件）
	private MimeMessage2 loadPartsOfMessage(Uri originalUri) {
		MimeMessage2 mimeMessage = new MimeMessage2();
		if (originalUri != null) {
			long parsedUri = -1L;

			String path = originalUri.getLastPathSegment();
			if (path != null) {
				parsedUri = Long.valueOf(path).longValue();
			}

			try {
				MailStorage.getInstance(this).loadMessage(mimeMessage, parsedUri);
			} catch (MailException e) {
			}
		}

		return mimeMessage;
	}

	// 按账号获取原邮件（邮件列表选中的邮件）
	private MimeMessage2 loadAttachmentsForUri(long sourceAccountId, Uri originalUri) {
		MimeMessage2 mimeMessage = new MimeMessage2();
		if (originalUri != null) {
			long parsedUri = -1L;

			String path = originalUri.getLastPathSegment();
			if (path != null) {
				parsedUri = Long.valueOf(path).longValue();
			}

			try {
				MailStorage.getInstance(this).loadMessageByKey(mimeMessage, sourceAccountId,
						parsedUri);
			} catch (MailException e) {
			}
		}

		return mimeMessage;
	}

	// 将原邮件已下载的附件显示到AttachmentListLayout
	private void addDownloadedAttachments(Uri originalUri) {
		if (originalUri == null)
			return;

		long originalMessageId = 0;
		Cursor c = null;

		try {
			originalMessageId = Long.parseLong(originalUri.getLastPathSegment());
		} catch (NumberFormatException e) {
			return;
		}

		// The parts uri is built with accountId, the composing account, not sourceAccountId.
		Uri messagePartsUri = PartUris.getMessagePartsUriWithAccount(accountId,
				originalMessageId);
		c = getContentResolver().query(messagePartsUri, null, null, null, null);
		try {
			while (c.moveToNext()) {
				int flags = c.getInt(c.getColumnIndexOrThrow("flags"));
				FlagSet mask = new FlagSet(flags);
				int downloadStatus = c.getInt(c.getColumnIndex("download_status"));

				// 未下载完成的附件不会显示
				if (mask.hasFlag(ItemFlag.Bit11) && downloadStatus == 2)
				{
					String fileName = c.getString(c.getColumnIndexOrThrow("fileName"));
					String dataPath = c.getString(c.getColumnIndexOrThrow("_data"));

					if (fileName != null && dataPath != null) {
						addAttachmentFile(dataPath, fileName);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Returns a new photo path in an AppMadeImages folder under the root account's attachment
	 * storage, or under a fixed folder on external storage. The folder and an empty .nomedia file
	 * are created if missing, and the .nomedia file keeps the media scanner out of the folder.
	 */
	private String createImageFilePath() {
		long accountId = AccountUtil.getRootAccountId(PeApplication.appContext.getContentResolver());
		String attachStorage = AccountUtil.getAttachStorage(
				PeApplication.appContext.getContentResolver(), accountId);
		String folderPath = "";
		if (attachStorage != null) {
			folderPath = attachStorage;
		} else {
			folderPath = Environment.getExternalStorageDirectory().getPath()
					+ "/139PushEmailHD";
		}

		folderPath += "/AppMadeImages";
		File folderFile = new File(folderPath);
		if (!folderFile.exists()) {
			folderFile.mkdirs();
		}
		File noMediafile = new File(folderPath + "/" + ".nomedia");
		if (!noMediafile.exists()) {
			try {
				noMediafile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return folderPath + "/" + createImageFileName();
	}

	/**
	 * Names are unique per millisecond, e.g. image_1700000000000.jpg.
	 */
	private final String createImageFileName() {
		return "image_" //$NON-NLS-1$
				+ String.valueOf(System.currentTimeMillis()) + ".jpg"; //$NON-NLS-1$
	}

	/**
	 * Copies the stream to the file in 8 KB chunks and closes both streams on every path. On
	 * failure after the file was opened, the partial file is deleted. An existing file is
	 * overwritten.
	 */
	public static void copyStreamToFile(InputStream is, File dstFile) {
		OutputStream os = null;
		try {
			os = new FileOutputStream(dstFile);
			byte[] buffer = new byte[8192];
			int count = -1;
			while ((count = is.read(buffer, 0, buffer.length)) != -1) {
				os.write(buffer, 0, count);
			}

			os.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			IOUtils.closeQuietly(os);
			if (os != null) {
				dstFile.delete();
			}
		} finally {
			IOUtils.closeQuietly(os);
			IOUtils.closeQuietly(is);
		}

	}

	// 保存系统通信录的联系人到文件，返回文件path（dataPath）
	private String saveContactCardFile(InputStream is, String fileName) {
		long accountId = AccountUtil.getRootAccountId(PeApplication.appContext.getContentResolver());
		String attachStorage = AccountUtil.getAttachStorage(
				PeApplication.appContext.getContentResolver(), accountId);
		String folderPath = "";

		if (attachStorage != null) {
			folderPath = attachStorage;
		} else {
			folderPath = Environment.getExternalStorageDirectory().getPath()
					+ "/139PushEmailHD";
		}

		folderPath += "/ContactCards";
		File folderFile = new File(folderPath);
		if (!folderFile.exists()) {
			folderFile.mkdirs();
		}

		File dstFile = new File(folderPath + "/" + fileName);
		copyStreamToFile(is, dstFile);

		return dstFile.exists() ? folderPath + "/" + fileName : null;
	}

	/**
	 * Shows or hides both the Cc and Bcc rows, updates the toggle text and icon, and keeps the two
	 * visibility fields in step.
	 */
	private void setCcBccVisible(boolean visible) {
		if (visible) {
			ccLayout.setVisibility(View.VISIBLE);
			bccLayout.setVisibility(View.VISIBLE);
			ccBccHidden = false;
			ccBccVisible = true;
			ccBccToggleText.setText(R.string.pe_composer_cc_bcc_hide);
			ccBccToggleIcon.setImageResource(R.drawable.mail_new_hide);
		} else {
			ccLayout.setVisibility(View.GONE);
			bccLayout.setVisibility(View.GONE);
			ccBccHidden = true;
			ccBccVisible = false;
			ccBccToggleText.setText(R.string.pe_composer_cc_bcc_show);
			ccBccToggleIcon.setImageResource(R.drawable.mail_new_show);
		}
	}

	// 发信或存草稿时构建邮件字段
	private final ContentValues buildMessageValues(boolean isDraft) {
		ContentResolver cr = getContentResolver();
		ContentValues values = new ContentValues();
		String toAddresses = buildToAddresses();
		values.put("toAddress", toAddresses);
		values.put("ccAddress", buildCcAddresses());
		values.put("bccAddress", buildBccAddresses());

		values.put("subject", subjectField.getText().toString());

		EmailAddress from = AccountUtil.getSender(cr, getSelectedAccountId());

		values.put("fromAddress", from.toString());

		// For a send, Bit1 is removed from mailFlags itself, so it stays cleared for any later
		// save from this screen.
		if (!isDraft)
			mailFlags.removeFlag(ItemFlag.Bit1);

		values.put("flags", Integer.valueOf(mailFlags.getFlags()));

		values.put("localSize", Long.valueOf(totalSize));
		values.put("totalSize", Long.valueOf(totalSize));
		// toName is derived from the same joined To string that is stored in toAddress.
		values.put("toName", AddressHelper.formatAddresses(toAddresses));
		values.put("fromName", from.getDisplayName());

		Uri originalUri = mailModel.getOriginalUri();
		if (originalUri != null) {
			values.put("originalUri", originalUri.toString());
		}

		return values;
	}

	/**
	 * True only when the array is non-empty and every address passes TextHelper.isEmail; null or
	 * empty gives false.
	 */
	private boolean areAddressesValid(EmailAddress[] addresses) {
		if (addresses != null && addresses.length > 0) {
			for (int i = 0; i < addresses.length; ++i) {
				if (!TextHelper.isEmail(addresses[i].getAddress())) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Parses the To, Cc and Bcc strings just stored in values into one array for the contact
	 * lookup thread.
	 */
	private EmailAddress[] collectRecipients(ContentValues values) {
		ArrayList<EmailAddress> list = new ArrayList<EmailAddress>();
		String toString = values.getAsString("toAddress");
		String ccString = values.getAsString("ccAddress");
		String bccString = values.getAsString("bccAddress");

		AddressHelper.addParsedAddresses(list, toString);
		AddressHelper.addParsedAddresses(list, ccString);
		AddressHelper.addParsedAddresses(list, bccString);

		return list.toArray(new EmailAddress[list.size()]);
	}

	private EmailAddress[] parseRecipients(final String encodedAddresses) {
		EmailAddress[] recipients = null;
		try {
			recipients = AddressHelper.parseAddresses(encodedAddresses.replace(';', ','));
		} catch (Exception e) {
		}

		return recipients;
	}

	/**
	 * The "message_uri" saved in onSaveInstanceState is preferred over the intent extra; if
	 * neither exists, the result is null.
	 */
	private final Uri readMessageUri(Bundle savedInstanceState, Intent intent) {
		String uriString = null;
		if (savedInstanceState != null) {
			uriString = savedInstanceState.getString("message_uri");
		}
		if (uriString == null && intent != null) {
			uriString = intent.getStringExtra("message_uri");
		}
		return uriString != null ? Uri.parse(uriString) : null;
	}

	/**
	 * Builds an attachment from a content uri. The name and size come from OpenableColumns, and
	 * the whole content is read into memory. Returns null when the query gives no cursor or no
	 * row, or when reading fails in any way, including OutOfMemoryError. The cursor is closed on
	 * every path.
	 */
	private MailPart buildAttachmentFromUri(Uri uri) {
		if (uri == null) {
			return null;
		}
		ContentResolver cr = getContentResolver();

		MailPart attachment = new MailPart();

		String[] proj1 = {
			OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE
		};
		Cursor cursor = getContentResolver().query(uri, proj1, null, null, null);

		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				String fileName = cursor.getString(0);
				int size = cursor.getInt(1);

				attachment.fileName = fileName;
				attachment.size = size;
				attachment.accountId = accountId;

				// With no display name, the last path segment is used, and if it has no dot an
				// extension for the uri's MIME type is added.
				if (null == attachment.fileName) {
					attachment.fileName = uri.getLastPathSegment();

					if (attachment.fileName.lastIndexOf(".") == -1) {
						String mime = cr.getType(uri);
						String ext = FileIconResolver.getExtension(mime);

						attachment.fileName += "." + ext;
					}
				}

				// A zero size on a uri containing "//" is treated as a contact card: the content
				// is copied to a file, and the file's length and path are used.
				if ((0 == attachment.size) && (-1 != uri.toString().lastIndexOf("//"))) {
					try {
						InputStream cardIn = cr.openInputStream(uri);
						String targetPath;
						try {
							targetPath = saveContactCardFile(cardIn, attachment.fileName);
						} finally {
							IOUtils.closeQuietly(cardIn);
						}

						if (targetPath != null) {
							File fileCard = new File(targetPath);
							attachment.size = fileCard.length();
							attachment.dataPath = targetPath;
							attachment.path = fileCard.getAbsolutePath();
						}
					} catch (FileNotFoundException e) {
					}
				}

				InputStream dataIn = null;
				try {
					dataIn = cr.openInputStream(uri);
					attachment.data = IOUtils.toByteArray(dataIn);
				} catch (FileNotFoundException e) {
					return null;
				} catch (IOException e) {
					return null;
				} catch (OutOfMemoryError e) {
					return null;
				} catch (Exception e) {
					return null;
				} finally {
					IOUtils.closeQuietly(dataIn);
				}
			} else {
				return null;
			}
			return attachment;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Builds an attachment for a file path, taking the MIME type from the name when none is given.
	 * Returns null when the file does not exist or is under this app's private data directory.
	 */
	private final MailPart buildAttachment(String dataPath, String mimeType) {
		MailPart attachment = new MailPart();

		File attFile = new File(dataPath);

		if (attFile.exists() && !isInAppDataDir(attFile)) {
			attachment.accountId = accountId;
			attachment.path = attFile.getAbsolutePath();
			attachment.fileName = attFile.getName();
			attachment.dataPath = dataPath;

			if (mimeType != null) {
				attachment.mimeType = mimeType;
			} else {
				attachment.mimeType = getMimeType(attachment.fileName);
			}

			attachment.size = attFile.length();
		}

		return attachment.path != null ? attachment : null;
	}

	private final String getMimeType(String fileName) {
		return FileIconResolver.lookupMimeType(fileName);
	}

	// 应用私有数据目录中的文件不作为附件
	private boolean isInAppDataDir(File file) {
		try {
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}

	/**
	 * Starts the picker for the type: image and video use ACTION_PICK, audio uses
	 * ACTION_GET_CONTENT. An unknown type starts nothing, and a missing picker app only shows a
	 * toast.
	 */
	private void pickAttachment(int type) {
		Intent intent = null;
		int requestCode = 0;
		switch (type) {
			case typeImage:
				requestCode = ADD_ATTACHMENT_ACTIVITY_REQUEST_CODE;
				intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				break;
			case typeVideo:
				requestCode = PICK_VIDEO_ACTIVITY_REQUEST_CODE;
				intent = new Intent(Intent.ACTION_PICK);
				intent.setType("video/*");
				break;
			case typeAudio:
				requestCode = PICK_MUSIC_ACTIVITY_REQUEST_CODE;
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("audio/*");
				break;
		}

		if (intent != null) {
			try {
				startActivityForResult(intent, requestCode);
			} catch (ActivityNotFoundException e) {
				NotifyCenter.getInstance(this).showToast(R.string.error_failed_to_add_attachment);
			}
		}
	}

	/**
	 * Opens a menu titled with the chip's address; the chosen item goes to ContactMenuListener.
	 * Always returns true, so the event counts as consumed.
	 */
	public boolean showContactMenu(View button) {
		ContactButton contactButton = (ContactButton) button;

		EmailAddress mailAddress = contactButton.getMailAddress();
		ContactRecord ci = contactButton.getContact();

		AlertDialog alert = new AlertDialog.Builder(this).setTitle(mailAddress.toPlainText())
				.setItems(contactButton.getItems(),
						new ContactMenuListener(this, contactButton, ci, mailAddress))
				.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
		return true;
	}

	private final boolean addFileAttachment(Uri data, String mimeType) {
		boolean isadd = false;
		if (data == null) {
			// We failed to get the file.
			NotifyCenter.getInstance(this).showToast(R.string.error_failed_to_add_attachment);
			return isadd;
		}
		String fileName = data.getSchemeSpecificPart();
		MailPart attachment = buildAttachment(fileName, mimeType);
		isadd = attachmentList.addAttachment(attachment, true);
		if (isadd) {
			attachmentContainer.setVisibility(View.VISIBLE);
		}
		return isadd;
	}

	// 外部存储不可用时提示并返回true
	private boolean isSdCardUnavailable(Context context) {
		if (!MailUtil.canWriteExternalStorage()) {
			Toast.makeText(context, R.string.sdcard_not_available, Toast.LENGTH_LONG).show();
			return true;
		}
		return false;
	}

	/**
	 * Adds an attachment read through buildAttachmentFromUri. A null uri or a failed read shows a
	 * toast and returns false.
	 */
	private final boolean addUriAttachment(Uri data, String mimeType) {
		boolean isadd = false;
		if (data == null) {
			// We failed to get the file.
			NotifyCenter.getInstance(this).showToast(R.string.error_failed_to_add_attachment);
			return isadd;
		}

		MailPart attachment = buildAttachmentFromUri(data);

		if (attachment == null) {
			// We failed to get the file.
			NotifyCenter.getInstance(this).showToast(R.string.error_failed_to_add_attachment);
			return isadd;
		}

		isadd = attachmentList.addAttachment(attachment, true);
		if (isadd) {
			attachmentContainer.setVisibility(View.VISIBLE);
		}
		return isadd;
	}

	/**
	 * Only RESULT_OK results are used. Recipient picks are handled first, then attachment sources
	 * by request code. Any other OK result, including an unknown code, still marks the draft
	 * dirty.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}

		// 联系人选择后，将联系人添加到对应的收件人编辑框
		if (handleRecipientResult(requestCode, resultCode, data))
			return;

		switch (requestCode) {
			case ADD_ATTACHMENT_ACTIVITY_REQUEST_CODE:
			case PICK_VIDEO_ACTIVITY_REQUEST_CODE:
			case PICK_FILE_ACTIVITY_REQUEST_CODE:
			case PICK_MUSIC_ACTIVITY_REQUEST_CODE:
			case SELECT_FILE_ACTIVITY_REQUEST_CODE:
				if (data != null) {
					// Picker results give a content uri, which is resolved to a file path through
					// the media columns.
					addAttachmentFromMediaUri(data.getData());
				} else {
					return;
				}
				break;
			case TAKE_PICTURE_ACTIVITY_REQUEST_CODE:
				// The camera result carries no data; the photo is read from the path stored before
				// it started.
				addAttachmentFromPath(pendingImagePath);
				break;
			case PICK_UDISK_ACTIVITY_REQUEST_CODE:
				if (data != null) {
					// The storage picker returns its chosen path in the "extra_filepath" extra.
					addAttachmentFromPath((String) data.getExtras().get("extra_filepath"));
				}
				break;
			default:
				break;
		}

		markDirty();
	}

	/**
	 * Returns true when requestCode is one of the three editors' ids, after adding the picked
	 * names and addresses to that editor. In that case data must carry both arrays, and addresses
	 * must be at least as long as names.
	 */
	private boolean handleRecipientResult(int requestCode, int resultCode, Intent data) {
		boolean recipientsFlag = true;
		String[] recipientsNames;
		String[] recipientsAddresses;
		RecipientsEditor editor = null;
		if (requestCode == this.toEditor.getId()) {
			editor = this.toEditor;
		} else {
			if (requestCode == this.ccEditor.getId()) {
				editor = this.ccEditor;
			} else {
				if (requestCode == this.bccEditor.getId()) {
					editor = this.bccEditor;
				} else {
					recipientsFlag = false;
				}
			}
		}

		if (recipientsFlag && editor != null) {
			recipientsNames = data.getStringArrayExtra("recipients_names");
			recipientsAddresses = data.getStringArrayExtra("recipients_addresses");
			for (int i = 0; i < recipientsNames.length; i++) {
				editor.addRecipient(recipientsNames[i], recipientsAddresses[i]);
			}
			editor.AddComm();
		}

		return recipientsFlag;
	}

	/**
	 * Builds the attachment on the calling thread and posts it to the handler as what 3. The
	 * object can be null when the file is missing or private. Only a null path shows the failure
	 * toast here.
	 */
	private void addAttachmentFromPath(String imagePath) {
		if (null == imagePath) {
			// We failed to get the file.
			NotifyCenter.getInstance(this).showToast(R.string.error_failed_to_add_attachment);
			return;
		}

		final MailPart attachment = buildAttachment(imagePath,
				FileIconResolver.lookupMimeType(imagePath));

		Message msg = new Message();
		msg.what = 3;
		msg.obj = attachment;
		handler.sendMessage(msg);
	}

	/**
	 * Side regions are hidden in portrait and shown in landscape; any other orientation value
	 * leaves them unchanged.
	 */
	public void updateOrientationViews() {
		orientation = getResources().getConfiguration().orientation;
		switch (orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				leftRegion.setVisibility(View.GONE);
				rightRegion.setVisibility(View.GONE);
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				leftRegion.setVisibility(View.VISIBLE);
				rightRegion.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * Adds a file under a given display name without checking that it exists; File.length()
	 * returns 0 for a missing file.
	 */
	private final boolean addAttachmentFile(String dataPath, String fileName) {
		String mimeType = getMimeType(fileName);

		MailPart attachment = new MailPart();

		File attFile = new File(dataPath);
		attachment.accountId = accountId;
		attachment.path = attFile.getAbsolutePath();
		attachment.fileName = fileName;
		attachment.mimeType = mimeType;
		attachment.size = attFile.length();
		attachment.dataPath = dataPath;

		boolean isAdded = attachmentList.addAttachment(attachment, true);
		if (isAdded) {
			attachmentContainer.setVisibility(View.VISIBLE);
		}

		return isAdded;
	}

	private boolean addAttachmentFromMediaUri(Uri uri) {
		if (uri == null) {
			return false;
		}
		Cursor cur = this.getContentResolver().query(uri, new String[] {
				MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.MIME_TYPE
		}, null, null, null);
		if (cur == null) {
			String imagePath = uri.getPath();
			if (imagePath != null) {
				addAttachmentFromPath(imagePath);
			} else {
				return false;
			}
			return true;
		}
		MailPart attachment = null;
		try {
			if (cur != null && cur.moveToFirst()) {

				String imagePath = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

				String mimeType = cur.getString(cur
						.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE));
				attachment = buildAttachment(imagePath, mimeType);

				boolean isAdded = attachmentList.addAttachment(attachment, true);
				if (isAdded) {
					attachmentContainer.setVisibility(View.VISIBLE);
				}
				return isAdded;
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return false;
	}

	/**
	 * Saves the current fields into the model. An explicit save also sends the recipients to the
	 * contact lookup thread. Returns false on a RuntimeException, and the dirty state is then
	 * unchanged. clearDirty resets draftDirty only after a successful save.
	 */
	private boolean saveDraft(boolean explicitSave, boolean clearDirty) {
		final ContentValues values = buildMessageValues(true);

		if (explicitSave) {
			final EmailAddress[] recipientAddresses = collectRecipients(values);

			// 添加到联系人
			executor.execute(new RecipientLookupThread(this, recipientAddresses));
		}

		boolean saved = false;
		try {
			mailModel.setValues(values);

			// When the original is HTML and its body is included, the composed text goes into the
			// quote HTML; otherwise the quote HTML is cleared and the text becomes the plain body.
			if (bodyIsHtml && includeBodyCheckBox.isChecked()) {
				mailModel.setQuoteHtml(buildBodyText());
			} else {
				mailModel.setQuoteHtml(null);
				mailModel.setBody(buildBodyText());
			}
			// The signature field is stored as the model's quote, which loadFromSharedIntent and
			// bindMessageBody read back into the field.
			mailModel.setQuote(signatureField.getText().toString());

			mailModel.save();
			if (clearDirty) {
				clearDirty();
			}

			saved = true;
		} catch (RuntimeException e) {
		}
		return saved;
	}

	/**
	 * Saves the message as non-draft and updates the reply or forward bits on it and on its
	 * original. Returns false on a RuntimeException. Unlike saveDraft, it does not store the
	 * signature field as the quote.
	 */
	private final boolean sendMessage() {
		// If the include-attachment checkbox is shown but unchecked, Bit4 is cleared and every
		// attachment is removed from the model; the loop runs backwards so each removal leaves the
		// indexes still to visit unchanged.
		if (includeAttachmentCheckBox.getVisibility() == View.VISIBLE) {
			if (!includeAttachmentCheckBox.isChecked()) {
				if (mailFlags.hasFlag(ItemFlag.Bit4)) {
					mailFlags.removeFlag(ItemFlag.Bit4);
				}
				// 删除所有附件
				for (int i = mailModel.getAttachments().size() - 1; i >= 0; i--) {
					mailModel.removeAttachment(((MailPart) mailModel.getAttachments().get(i)).partId);
				}
			} else {
				if (!mailFlags.hasFlag(ItemFlag.Bit4))
				{
					mailFlags.addFlag(ItemFlag.Bit4);
				}
			}
		}

		final ContentValues values = buildMessageValues(false);

		final EmailAddress[] recipientAddresses = collectRecipients(values);
		// 添加到联系人
		executor.execute(new RecipientLookupThread(this, recipientAddresses));

		boolean saved = false;
		try {
			mailModel.setValues(values);

			if (bodyIsHtml && includeBodyCheckBox.isChecked()) {
				mailModel.setQuoteHtml(buildBodyText());
			} else {
				mailModel.setQuoteHtml(null);
				mailModel.setBody(buildBodyText());
			}

			mailModel.save();

			updateMessageFlags();
			saved = true;
		} catch (RuntimeException e) {
		}
		return saved;
	}

	// 正文：按回复或转发附上原邮件内容
	private String buildBodyText() {
		String body;
		if (AccountUtil.isFlagE(getContentResolver(), accountId) && messageUri == null) {
			body = bodyField.getText().toString() + signatureField.getText().toString();
		} else {
			body = bodyField.getText().toString();
		}

		if (mailFlags.hasFlag(ItemFlag.Bit2) && includeBodyCheckBox.isChecked()) {
			Uri originalUri = mailModel.getOriginalUri();
			MimeMessage2 original = loadAttachmentsForUri(sourceAccountId, originalUri);
			body = mailModel.buildReplyBody(body, mailModel.getBodyText(originalUri), bodyIsHtml,
					original);
		} else if (mailFlags.hasFlag(ItemFlag.Bit3) && includeBodyCheckBox.isChecked()) {
			Uri originalUri = mailModel.getOriginalUri();
			MimeMessage2 original = loadPartsOfMessage(originalUri);
			body = mailModel.buildForwardBody(body, mailModel.getBodyText(originalUri), bodyIsHtml,
					original);
		}
		return body;
	}

	/**
	 * Sets the reply or forward state on the original and on the sent message. Example: reply-all
	 * (sub_action 4, no Bit23) clears Bit3 and sets Bit2 on the original, and clears Bit2 on the
	 * sent copy. A forward does the reverse with Bit2 and Bit3. Both rows also get Bit0.
	 */
	private void updateMessageFlags() {
		Intent intent = getIntent();
		// The default here is -1 instead of 0; any value other than 2, 3 or 4 falls to the Bit23
		// and Bit24 checks.
		int subAction = intent.getIntExtra("sub_action", -1);
		Uri oUri = mailModel.getOriginalUri();
		if (oUri != null && !"".equals(oUri.toString())) {
			long id = Long.valueOf(oUri.getLastPathSegment());

			int flags = MessageUtil.getFlags(getContentResolver(), sourceAccountId, id);

			FlagSet iF = new FlagSet(flags);

			if (!iF.hasFlag(ItemFlag.Bit0)) {
				iF.addFlag(ItemFlag.Bit0);
			}

			if (subAction != 2 && !mailFlags.hasFlag(ItemFlag.Bit23)) {
				if (subAction == 3 || subAction == 4 || mailFlags.hasFlag(ItemFlag.Bit24)) {
					if (iF.hasFlag(ItemFlag.Bit3)) {
						iF.removeFlag(ItemFlag.Bit3);
					}
					if (!iF.hasFlag(ItemFlag.Bit2)) {
						iF.addFlag(ItemFlag.Bit2);
					}
				}
			} else {
				if (iF.hasFlag(ItemFlag.Bit2)) {
					iF.removeFlag(ItemFlag.Bit2);
				}
				if (!iF.hasFlag(ItemFlag.Bit3)) {
					iF.addFlag(ItemFlag.Bit3);
				}
			}

			// 第3个参数：传入id在数据库找不到时，是否添加为一条新记录
			MessageUtil.updateFlags(getContentResolver(), oUri, iF.getFlags(), false);
		}

		if (mailModel.getMessageUri() != null) {
			long id = Long.valueOf(mailModel.getMessageUri().getLastPathSegment());

			int flags = MessageUtil.getFlags(getContentResolver(), accountId, id);

			FlagSet iF = new FlagSet(flags);

			if (!iF.hasFlag(ItemFlag.Bit0)) {
				iF.addFlag(ItemFlag.Bit0);
			}
			if (subAction != 2 && !mailFlags.hasFlag(ItemFlag.Bit23)) {
				if (subAction == 3 || subAction == 4 || mailFlags.hasFlag(ItemFlag.Bit24)) {
					iF.removeFlag(ItemFlag.Bit2);
				}
			} else {
				iF.removeFlag(ItemFlag.Bit3);
			}

			MessageUtil
					.updateFlags(getContentResolver(), mailModel.getMessageUri(), iF.getFlags(),
							false);
		}
	}

	// 移除联系人按钮，并把地址放回编辑框
	private void removeContactButton(View v) {
		try {
			ContactButton contactButton = (ContactButton) v;
			EmailAddress mailAddress = contactButton.getMailAddress();
			ViewGroup vg = (ViewGroup) v.getParent();
			vg.removeView(v);
			switch (vg.getId()) {
				case R.id.composer_to_contact_layout:
					toContacts.remove(mailAddress);
					toEditor.addRecipient(mailAddress.getPersonal(), mailAddress.getAddress());
					break;
				case R.id.composer_cc_contact_layout:
					ccContacts.remove(mailAddress);
					ccEditor.addRecipient(mailAddress.getPersonal(), mailAddress.getAddress());
					break;
				case R.id.composer_bcc_contact_layout:
					bccContacts.remove(mailAddress);
					bccEditor.addRecipient(mailAddress.getPersonal(), mailAddress.getAddress());
					break;
			}
		} catch (ClassCastException e) {

		}
	}

	/**
	 * Hides each recipient row whose chip list is empty and that is currently shown.
	 */
	private void hideEmptyRecipientRows() {
		if (toContacts.size() < 1 && toContainer.isShown()) {
			toContainer.setVisibility(View.GONE);
		}
		if (ccContacts.size() < 1 && ccContainer.isShown()) {
			ccContainer.setVisibility(View.GONE);
		}
		if (bccContacts.size() < 1 && bccContainer.isShown()) {
			bccContainer.setVisibility(View.GONE);
		}
	}

	private boolean isDirty() {
		return draftDirty;
	}

	/**
	 * Every user edit sets both flags, so a save during the session does not stop the exit-time
	 * release check from treating the draft as changed.
	 */
	private void markDirty() {
		draftDirty = true;
		needsSaveOnExit = true;
	}

	/**
	 * Removes a chip and its address completely. The list entry is removed before the view so the
	 * parent id is still readable, and the draft is marked dirty.
	 */
	private void removeContactButtonChecked(View v) {
		try {
			ContactButton contactButton = (ContactButton) v;
			EmailAddress mailAddress = contactButton.getMailAddress();
			ViewGroup vg = (ViewGroup) v.getParent();
			switch (vg.getId()) {
				case R.id.composer_to_contact_layout:
					toContacts.remove(mailAddress);
					break;
				case R.id.composer_cc_contact_layout:
					ccContacts.remove(mailAddress);
					break;
				case R.id.composer_bcc_contact_layout:
					bccContacts.remove(mailAddress);
					break;
			}
			vg.removeView(v);
			markDirty();
		} catch (ClassCastException e) {

		}
	}

	/**
	 * True only when the "isfromdraft" extra is set; a null intent gives false.
	 */
	private boolean isDraftIntent(Intent intent) {
		return intent != null ? intent.getBooleanExtra("isfromdraft", false)
				: false;
	}

	private void clearDirty() {
		draftDirty = false;
	}

	/**
	 * Copies the intent extras into fields. intent is read before the null check, so a null intent
	 * throws at the first line. Both account ids come from the same extra.
	 */
	private void initFromIntent(Bundle bundle, Intent intent) {
		accountId = intent.getLongExtra("account_id", 0L);
		sourceAccountId = intent.getLongExtra("account_id", 0L);

		subAction = readSubAction(intent);

		isFromDraft = isDraftIntent(intent);
		messageUri = readMessageUri(bundle, intent);

		if (intent != null) {
			forwardAttachmentEditable = intent.getBooleanExtra(
					"forward_attachmenteditable", false);
		}

		// A fresh empty set; the load methods add to it, so this must run before them.
		mailFlags = new FlagSet(); // init empty flags.
	}

	/**
	 * sub_action takes precedence: 3 and 4 reply, 2 forward. Otherwise a messageUri reopens a
	 * draft, and only the remaining case counts as a new message in DataReportUtil. Returns false
	 * on MailException.
	 */
	private boolean loadMessageByAction() {
		try {
			if (subAction == 3) {
				loadReplyMessage(accountId, false);
			} else if (subAction == 4) {
				loadReplyMessage(accountId, true);
			} else if (subAction == 2) {
				loadForward(accountId, true);
			} else if (messageUri != null) {
				loadExistingMessage(accountId);
			} else {
				DataReportUtil.reportCreateCount();
				loadFromSharedIntent(accountId);
			}
			return true;
		} catch (MailException mailException) {
			return false;
		}
	}

	/**
	 * While the index is still -1, accounts is not read, so this also works before
	 * setupAccountSpinner fills it.
	 */
	private long getSelectedAccountId() {
		if (selectedAccountIndex >= 0 && selectedAccountIndex < accounts.length) {
			return accounts[selectedAccountIndex].getId();
		} else {
			return AccountUtil.getFirstActiveId(this.getContentResolver());
		}
	}

	private String buildToAddresses() {
		StringBuilder builder = new StringBuilder();
		for (EmailAddress address : toContacts) {
			builder.append(address.toEncodedString());
			builder.append(',');
		}
		return builder.append(toEditor.getRecipients().trim()).toString();
	}

	/**
	 * Same joining as buildToAddresses, for the Cc chips and editor.
	 */
	private String buildCcAddresses() {
		StringBuilder builder = new StringBuilder();
		for (EmailAddress address : ccContacts) {
			builder.append(address.toEncodedString());
			builder.append(',');
		}
		return builder.append(ccEditor.getRecipients().trim()).toString();
	}

	/**
	 * Same joining as buildToAddresses, for the Bcc chips and editor.
	 */
	private String buildBccAddresses() {
		StringBuilder builder = new StringBuilder();
		for (EmailAddress address : bccContacts) {
			builder.append(address.toEncodedString());
			builder.append(',');
		}
		return builder.append(bccEditor.getRecipients().trim()).toString();
	}

	/**
	 * Empty only when there are no chips and no editor text; the Bcc and To checks below work the
	 * same way.
	 */
	private boolean isCcEmpty() {
		return ccContacts.isEmpty() && TextUtils.isEmpty(ccEditor.getRecipients());
	}

	private boolean isBccEmpty() {
		return bccContacts.isEmpty() && TextUtils.isEmpty(bccEditor.getRecipients());
	}

	private boolean isToEmpty() {
		return toContacts.isEmpty() && TextUtils.isEmpty(toEditor.getRecipients());
	}

	/**
	 * Shows the attachment area when the model has any attachments, then hands the list to the
	 * view.
	 */
	private void showAttachments(ComposerHelper model) {
		ArrayList<MailPart> attachments = model.getAttachments();
		if (attachments.size() > 0) {
			attachmentContainer.setVisibility(View.VISIBLE);
		}
		attachmentList.setAttachments(attachments);
	}

	/**
	 * Rebuilds the To, Cc and Bcc chips, the subject and mailFlags from the model's values.
	 * Addresses that are not e-mail addresses are skipped and reduce the count, so a row appears
	 * only if at least one chip was made. The values must contain "flags", or unboxing throws.
	 */
	private void populateFromModel(ComposerHelper model) {
		toWrapLayout.removeViewsInLayout(1, toWrapLayout.getChildCount() - 1);
		ContentValues values = model.getValues();
		String toString = values.getAsString("toAddress");
		String ccString = values.getAsString("ccAddress");
		String bccString = values.getAsString("bccAddress");

		EmailAddress[] addresses = AddressHelper.parseAddresses(toString);
		int addressCount = addresses.length;
		for (int i = 0; i < addresses.length; i++) {
			// 非电子邮箱地址不加载为联系人按钮
			if (!TextHelper.isEmail(addresses[i].getAddress())) {
				addressCount--;
				continue;
			}
			ContactButton contactButton = (ContactButton) LayoutInflater.from(this).inflate(
					R.layout.pe_contact_button, null);
			contactButton.setMailAddress(addresses[i]);
			contactButton.setOnClickListener(new ComposerButtonListener(this));
			// Each field's chips use a different listener class: ComposerButtonListener for To,
			// ComposerActionListener for Cc, ComposerMenuListener for Bcc.
			toWrapLayout.addView(contactButton, new SizedLayoutParams(3, 5));
			toContacts.add(addresses[i]);
		}
		if (addressCount > 0) {
			toContainer.setVisibility(View.VISIBLE);
		}

		addresses = AddressHelper.parseAddresses(ccString);
		addressCount = addresses.length;
		ccWrapLayout.removeViewsInLayout(1, ccWrapLayout.getChildCount() - 1);
		for (int i = 0; i < addresses.length; i++) {
			if (!TextHelper.isEmail(addresses[i].getAddress())) {
				addressCount--;
				continue;
			}
			ContactButton contactButton = (ContactButton) LayoutInflater.from(this).inflate(
					R.layout.pe_contact_button, null);
			contactButton.setMailAddress(addresses[i]);
			contactButton.setOnClickListener(new ComposerActionListener(this));
			ccWrapLayout.addView(contactButton, new SizedLayoutParams(3, 5));
			ccContacts.add(addresses[i]);
		}
		if (addressCount > 0) {
			ccContainer.setVisibility(View.VISIBLE);
		}

		addresses = AddressHelper.parseAddresses(bccString);
		addressCount = addresses.length;
		bccWrapLayout.removeViewsInLayout(1, bccWrapLayout.getChildCount() - 1);
		for (int i = 0; i < addresses.length; i++) {
			if (!TextHelper.isEmail(addresses[i].getAddress())) {
				addressCount--;
				continue;
			}
			ContactButton contactButton = (ContactButton) LayoutInflater.from(this).inflate(
					R.layout.pe_contact_button, null);
			contactButton.setMailAddress(addresses[i]);
			contactButton.setOnClickListener(new ComposerMenuListener(this));
			bccWrapLayout.addView(contactButton, new SizedLayoutParams(3, 5));
			bccContacts.add(addresses[i]);
		}
		if (addressCount > 0) {
			bccContainer.setVisibility(View.VISIBLE);
		}

		String subject = values.getAsString("subject");

		if (subject != null) {
			subject = subject.trim();
		}

		subjectField.setText(subject);

		// Merges the stored flags into the bits already set by the load method; it does not
		// replace them.
		mailFlags.addFlags(new FlagSet(values.getAsInteger("flags").intValue()));
	}

	// 设置正文区域：正文、签名及原邮件内容
	private void bindMessageBody(ComposerHelper model, long accountId) {
		bodyField.setText(model.getBody());

		if (AccountUtil.isFlagE(getContentResolver(), accountId)) {
			signatureField.setVisibility(View.VISIBLE);
			signatureField.setText(model.getQuote());
		} else {
			signatureField.setVisibility(View.GONE);
		}

		Uri originalUri = model.getOriginalUri();
		if (originalUri == null) {
			return;
		}

		String bodyText = model.getBodyText(originalUri);
		if (model.isHtml(originalUri)) {
			bodyIsHtml = true;
			WebView textPart = (WebView) getLayoutInflater().inflate(R.layout.html_part, null);

			WebSettings settings = textPart.getSettings();
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			settings.setJavaScriptEnabled(false);
			settings.setPluginsEnabled(false);
			settings.setSaveFormData(false);
			settings.setUseDoubleTree(false);

			originalBodyContainer.addView(textPart, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			textPart.loadDataWithBaseURL("", bodyText, "text/html", "utf-8", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else {
			bodyIsHtml = false;
			TextView textPart = (TextView) getLayoutInflater().inflate(R.layout.text_part, null);
			originalBodyContainer.addView(textPart, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

			if (bodyText != null) {
				// Html.fromHtml strips any markup, and the result is trimmed, e.g. "<p>Hi</p>\n"
				// shows as "Hi".
				textPart.setText(Html.fromHtml(bodyText).toString().trim());
			}
		}
	}

	@Override
	public void onResult(int recipientViewId, CharSequence text) {
		if (text == null || text.length() == 0) {
			return;
		}

		markDirty();

		final char ch = text.charAt(text.length() - 1);

		if (ch == ',' || ch == ';') {
			EmailAddress[] recipientAddresses = parseRecipients(text.toString());
			if (areAddressesValid(recipientAddresses)) {
				addRecipientsToField(recipientViewId, recipientAddresses);
			} else {
				Toast.makeText(this, R.string.error_invalid_email_address, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Removes the attachment from the model. When the list reports at most one attachment, the
	 * removal is treated as emptying it: Bit4 is cleared and the area hidden. Always returns true.
	 */
	@Override
	public boolean handleId(long id) {
		mailModel.removeAttachment(id);

		if (attachmentList.getAttachmentCount() <= 1) {
			mailFlags.removeFlag(ItemFlag.Bit4);
			attachmentContainer.setVisibility(View.GONE);
		}

		markDirty();
		return true;
	}

	/**
	 * A null attachment returns false. If the size check passes, the attachment is posted to the
	 * handler as what 1 and true is returned. If it is too large, checkMessageSize has already
	 * shown the warning and false is returned.
	 */
	@Override
	public boolean handleTask(MailPart attachment) {
		if (attachment == null) {
			return false;
		}
		if (!checkMessageSize(attachment.size)) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = attachment;
			handler.sendMessage(msg);
			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (toEditor.isPopupShowing()) {
			dropDownWasShowing = true;
		} else {
			dropDownWasShowing = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (toEditor != null && dropDownWasShowing) {
			toEditor.showDropDown();
		}
	}

	/**
	 * Runs on back and cancel. A dirty draft gets an explicit save. If nothing changed since
	 * onCreate, releaseDraft deletes a draft that did not come from the drafts folder. Then the
	 * pending id is reset, the list is refreshed and the keyboard hidden. It does not call finish.
	 */
	private void saveAndExit() {
		if (isDirty()) {
			if (saveDraft(true, true)) {
				NotifyCenter.getInstance(this).showLongToast(
						R.string.notify_the_draft_is_saved);
			}
		}

		if (!shouldSaveOnExit()) {
			releaseDraft();
		}
		MailUtil.setPendingId(-1L);
		notifyMailListChanged();

		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				toEditor.getWindowToken(), 0);
	}

	/**
	 * When the delete-confirm preference is on, confirmation goes to ComposerDiscardListener.
	 * Otherwise the draft is deleted and the activity closes with RESULT_OK.
	 */
	private void deleteMail() {
		if (SystemPrefs.getSystemDeleteVerify(this)) {
			new AlertDialog.Builder(this).setTitle(R.string.delete_messages_title).setMessage(
					R.string.confirm_delete_messages).setIcon(
					android.R.drawable.ic_dialog_alert).setPositiveButton(R.string.dialog_ok,
					new ComposerDiscardListener(this)).setNegativeButton(R.string.dialog_cancel,
					null).show();
		} else {
			deleteDraft();
			setResult(RESULT_OK);
			notifyMailListChanged();
			finish();
		}
	}

	/**
	 * Keeps a draft that was opened from the drafts folder and deletes any other one.
	 */
	private void releaseDraft() {
		if (!isFromDraft) {
			mailModel.delete();
		}

		MailUtil.setPendingId(-1L);
	}

	// 删除邮件：草稿箱中打开的草稿也一并删除
	private void deleteDraft() {
		mailModel.delete();

		MailUtil.setPendingId(-1L);
	}

	/**
	 * Saves regardless of the dirty state and finishes with RESULT_OK, whether or not the save
	 * succeeded.
	 */
	private void saveDraftAndFinish() {
		saveDraft(true, true);

		MailUtil.setPendingId(-1L);
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * The checks run in order: no recipients at all, invalid editor text, then a failed send, each
	 * with its own error dialog. Chips are not checked again here because only valid addresses
	 * become chips. On success, it updates the uidl, starts the fetch task for the new message,
	 * broadcasts a list refresh and finishes.
	 */
	private void validateAndSend() {
		// Clear the focus from the TextView so that any changes there get
		// committed.
		toEditor.clearFocus();
		ccEditor.clearFocus();
		bccEditor.clearFocus();
		if (isRecipientsEmpty()) {
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton(android.R.string.ok, null).setTitle(R.string.dialog_title_error).setMessage(R.string.composer_address_check_empty_message).show();
		} else if (!isAllFieldsValid()) {
			new AlertDialog.Builder(this).setTitle(R.string.dialog_title_error).setMessage(
					R.string.error_invalid_email_address).setPositiveButton(R.string.dialog_ok,
					null).show();
		} else if (!sendMessage()) {
			new AlertDialog.Builder(this).setTitle(R.string.dialog_title_error).setMessage(
					R.string.error_unknow).setPositiveButton(R.string.dialog_ok, null).show();
		} else {
			final Uri sentUri = mailModel.getMessageUri();
			final long messageId = Long.valueOf(sentUri.getLastPathSegment());

			updateForwardUidl(sentUri);
			MailTaskDispatcher.getInstance(this).prepareAndFetch(null, accountId, messageId);

			MailUtil.setPendingId(-1L);
			setResult(RESULT_OK);
			sendRefreshBroadcast();
			if (getIntent().getBooleanExtra("is_from_contact_manager", false)) {
				sendBroadcast(new Intent(PeContactManageActivity.clearContactCheckAction));
			}
			finish();
		}
	}

	/**
	 * Broadcasts a plain "refresh_mail_list" with no ids.
	 */
	private void sendRefreshBroadcast() {
		Intent intent = new Intent();
		intent.setAction("refresh_mail_list");
		this.sendBroadcast(intent);
	}

	/**
	 * Broadcasts a refresh for the message at messageUri, using -1 as the deleted id; does nothing
	 * for a new message.
	 */
	private void notifyMailListChanged() {
		if (messageUri != null) {
			long id = Long.valueOf(messageUri.getLastPathSegment());

			Intent intent = new Intent();
			intent.setAction("refresh_mail_list");
			intent.putExtra("id_list", new long[] { id });
			intent.putExtra("deleted_id_list", Long.valueOf(-1L));
			this.sendBroadcast(intent);
		}
	}

	// 勾选原邮件附件时给uidl加上"efwd:"前缀，否则清空
	private void updateForwardUidl(Uri messageUri) {
		ContentResolver resolver = getContentResolver();

		long mId = Long.valueOf(messageUri.getLastPathSegment());
		String uuid = MessageUtil.getUidl(resolver, messageUri);
		if (!TextUtils.isEmpty(uuid)) {
			if (includeAttachmentCheckBox.isChecked())
			{
				if (!uuid.startsWith("efwd:")) {
					MessageUtil.setUidl(resolver, accountId, mId, "efwd:" + uuid);
				}
			} else {
				MessageUtil.setUidl(resolver, accountId, mId, "");
			}
		}
	}

	/**
	 * Checks only the editors' free text; the To, Cc and Bcc checks each delegate to
	 * AddressHelper.
	 */
	private boolean isAllFieldsValid() {
		return isToValid() && isCcValid() && isBccValid();
	}

	private boolean isToValid() {
		return AddressHelper.areAddressesValid(toEditor.getRecipients());
	}

	private boolean isCcValid() {
		return AddressHelper.areAddressesValid(ccEditor.getRecipients());
	}

	private boolean isBccValid() {
		return AddressHelper.areAddressesValid(bccEditor.getRecipients());
	}

	private boolean isRecipientsEmpty() {
		return isToEmpty() && isCcEmpty() && isBccEmpty();
	}

	/**
	 * Cc and Bcc are shown if either has content; otherwise the current ccBccVisible, false at
	 * start, is kept.
	 */
	private void updateCcBccVisibility() {
		boolean visible = !isCcEmpty() || !isBccEmpty() ? true : ccBccVisible;

		setCcBccVisible(visible);

	}

	/**
	 * Only adds the importance icon; a subject without Bit17 keeps its current drawables.
	 */
	private void updateImportanceIcon() {
		if (mailFlags.hasFlag(ItemFlag.Bit17)) {
			subjectField.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.mail_importance_mark_icon), null, null,
					null);
		}
	}

	/**
	 * Shows the original-mail area when Bit15 is set. The include-body checkbox follows Bit20, and
	 * setChecked here fires onCheckedChanged. An editable forward copies the downloaded
	 * attachments. Otherwise, with Bit19, the include-attachment checkbox is shown, follows Bit21,
	 * and adds Bit4 when checked.
	 */
	private void updateOriginalMailVisibility() {
		if (mailFlags.hasFlag(ItemFlag.Bit15))// 包含原邮件
		{
			originalMailLayout.setVisibility(View.VISIBLE);

			includeBodyCheckBox.setChecked(mailFlags.hasFlag(ItemFlag.Bit20));
			setBodyVisible(includeBodyCheckBox.isChecked());

			if (subAction == 2 && forwardAttachmentEditable) // forward
			{
				addDownloadedAttachments(messageUri);

			} else {
				if (mailFlags.hasFlag(ItemFlag.Bit19))
				{
					includeAttachmentCheckBox.setVisibility(View.VISIBLE);
					includeAttachmentCheckBox.setChecked(mailFlags.hasFlag(ItemFlag.Bit21));

					if (includeAttachmentCheckBox.isChecked()) {
						if (!mailFlags.hasFlag(ItemFlag.Bit4))
						{
							mailFlags.addFlag(ItemFlag.Bit4);
						}
					}
				} else {
					includeAttachmentCheckBox.setVisibility(View.GONE);
				}
			}
		} else {
			originalMailLayout.setVisibility(View.GONE);
		}
	}

	// 为正文和签名栏添加listener
	private void setupBodyWatchers() {
		bodyField.addTextChangedListener(new ComposerTextWatcher(this));
		signatureField.addTextChangedListener(signatureWatcher);
	}

	private void setBodyVisible(boolean visible) {
		if (visible) {
			originalBodyContainer.setVisibility(View.VISIBLE);
		} else {
			originalBodyContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * The watchers are attached last, after the fields have been filled and the flags applied.
	 */
	private void setupComponents() {
		setupAccountSpinner();

		updateCcBccVisibility();
		updateImportanceIcon();
		updateOriginalMailVisibility();

		setupSubjectWatcher();
		setupBodyWatchers();
	}

	/**
	 * Fills the sender spinner with the account addresses and selects the matching account. Each
	 * pass resets accountId from the intent extra, so afterwards it equals that extra. If the
	 * extra is not positive, the first secure account is chosen. With no match, the index stays
	 * -1.
	 */
	private void setupAccountSpinner() {
		accounts = AccountUtil.getAccounts(getContentResolver());

		ArrayList<String> userNameList = new ArrayList<String>();
		for (int i = 0; i < accounts.length; i++) {
			userNameList.add(accounts[i].getMailAddress());
		}

		for (int i = 0; i < accounts.length; i++) {
			accountId = getIntent().getLongExtra("account_id", 0L);
			if (accountId == accounts[i].getId()) {
				selectedAccountIndex = i;
				break;
			} else if (accountId <= 0) {
				if (accounts[i].isSecure()) {
					selectedAccountIndex = i;
					break;
				}

			}
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, userNameList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		addresserSpinner.setAdapter(adapter);
		addresserSpinner.setSelection(selectedAccountIndex);
		addresserSpinner
				.setOnItemSelectedListener(new ComposerFolderSelectListener(this, userNameList));
	}

	/**
	 * Unwraps EXTRA_INTENT and handles it only when its action is ACTION_SEND; that inner intent
	 * and its action must be non-null.
	 */
	private boolean handleChooserIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			Intent target = (Intent) extras.get(Intent.EXTRA_INTENT);
			if (target.getAction().equals(Intent.ACTION_SEND)) {
				return handleSendIntent(target);
			}
		}
		return false;
	}

	/**
	 * Fills fields from a share intent. Recipients are filled but do not count as changes;
	 * subject, text and an accepted attachment do. Attachments are chosen by stream uri: non-file
	 * JPEG or media content go through the media lookup, contacts content through
	 * addUriAttachment, and file uris as paths. The uri must have a scheme.
	 */
	private boolean handleSendIntent(Intent intent) {
		boolean modified = false;
		String[] values = intent.getStringArrayExtra(Intent.EXTRA_EMAIL);
		if (values != null) {
			toEditor.setRecipients(TextUtils.join(",", values));
		}

		values = intent.getStringArrayExtra(Intent.EXTRA_CC);
		if (values != null) {
			ccLayout.setVisibility(View.VISIBLE);
			ccEditor.setRecipients(TextUtils.join(",", values));
		}

		values = intent.getStringArrayExtra(Intent.EXTRA_BCC);
		if (values != null) {
			bccEditor.setRecipients(TextUtils.join(",", values));
		}

		String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
		if (subject != null) {
			subjectField.setText(subject);
			modified |= true;
		}

		String text = intent.getStringExtra(Intent.EXTRA_TEXT);
		if (text != null) {
			bodyField.setText(text);
			modified |= true;
		}

		String type = intent.getType();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			Object streamValue = extras.get(Intent.EXTRA_STREAM);
			if (streamValue instanceof Uri) {
				Uri uri = (Uri) streamValue;
				String scheme = uri.getScheme();
				String authority = uri.getAuthority();

				if ("image/jpeg".equals(type) && !scheme.equals("file")) { //$NON-NLS-1$ //$NON-NLS-2$
					modified |= addAttachmentFromMediaUri(uri);
				} else if (scheme.equals("content") && authority.equals("media")) //$NON-NLS-1$ //$NON-NLS-2$
				{
					modified |= addAttachmentFromMediaUri(uri);
				} else if (scheme.equals("content")
						&& authority.equals("com.android.contacts")) { //$NON-NLS-1$ //$NON-NLS-2$
					modified |= addUriAttachment(uri, null);
				} else if (scheme.equals("file")) { //$NON-NLS-1$
					modified |= addFileAttachment(uri, null);
				}
			}
		}

		return modified;
	}

	private boolean handleMailtoIntent(Intent intent) {
		String address = ""; // $NON-NLS-1$
		String mailAddresses = ""; // $NON-NLS-1$

		if (intent != null && intent.getData() != null) {
			String[] extra = intent.getStringArrayExtra(Intent.EXTRA_EMAIL);
			if (extra != null) {
				StringBuffer mailaddresser = new StringBuffer();
				for (int i = 0; i < extra.length; i++) {
					mailaddresser.append(extra[i] + ",");
				}
				mailAddresses = mailaddresser.toString();
			}

			address = intent.getData().toString();
			if (address.startsWith("mailto:")) {
				address = address.substring("mailto:".length()).split("\\?")[0].trim();
				try {
					if (!TextUtils.isEmpty(address)) {
						address = URLDecoder.decode(address, "UTF-8");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(address)) {
				address += ",";
			}
		}
		address += mailAddresses;
		if (!TextUtils.isEmpty(address)) {
			toEditor.setRecipients(address);
			modified = true;
		}

		return false;
	}

	private void setupSubjectWatcher() {
		subjectField.addTextChangedListener(new ComposerTextWatcher(this));
	}

	/**
	 * Send reports the click, checks the network and sums the attachment sizes. On a non-Wi-Fi
	 * network, more than 2 MiB (e.g. 3,145,728 bytes) opens dialog 3 instead of sending. The other
	 * buttons save, toggle Cc and Bcc, add an attachment, toggle importance (Bit17) or delete.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.composer_sendthemail:
				DataReportUtil.reportSendCount();
				if (DialogUtils.checkNetworkWithToast(appContext)) {
					int attSize = attachmentList.getAttachmentCount();

					long attachmentsSize = 0;
					for (int i = 0; i < attSize; i++) {
						attachmentsSize += this.attachmentList.getAttachmentByPos(i).size;
					}
					NetworkHelper.getInstance();
					if (!NetworkHelper.isWifi()) {
						// 非wifi时附件总大小超过上限需要确认
						if (attachmentsSize > this.maxAttachmentSize) {
							showDialog(3);
						} else {
							validateAndSend();
						}
					} else {
						validateAndSend();
					}
				}

				break;
			case R.id.composer_savedraft:
				if (isDirty()) {
					if (saveDraft(true, true)) {
						NotifyCenter.getInstance(this).showLongToast(
								R.string.notify_the_draft_is_saved);
					} else {
						NotifyCenter.getInstance(this).showLongToast(R.string.error_unknow);
					}
				} else {
					NotifyCenter.getInstance(this).showLongToast(
							R.string.notify_the_draft_has_no_modify);
				}
				break;
			case R.id.cc_bcc_show_hide_btn:
				setCcBccVisible(ccBccHidden);
				break;
			case R.id.pe_add_attachment:
				showAddAttachmentDialog();

				break;
			case R.id.composer_importancethemail:
				if (mailFlags.hasFlag(ItemFlag.Bit17)) {
					mailFlags.removeFlag(ItemFlag.Bit17);
					subjectField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					((TextView) v).setText(R.string.bar_importance);
				} else {
					mailFlags.addFlag(ItemFlag.Bit17);
					subjectField
							.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
									R.drawable.mail_importance_mark_icon), null, null, null);
					((TextView) v).setText(R.string.bar_importance_cancel);
				}
				markDirty();
				break;
			case R.id.composer_dropthemail:
				deleteMail();
				break;
		}
	}

	private void showAddAttachmentDialog() {

		new AlertDialog.Builder(this).setTitle(R.string.item_add_attachment).setIcon(
				R.drawable.icon_composer_attachment).setItems(R.array.add_attachment,
				new ComposerAttachmentListener(this)).show();
	}

	/**
	 * Dialog 1 lists the attachment sources, dialog 2 is a progress spinner that cannot be
	 * cancelled, and dialog 3 is the size warning whose OK goes to ComposerDialogListener.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case 1:

				dialog = new AlertDialog.Builder(this).setTitle(R.string.item_att_create).setItems(
						R.array.composer_att_create_items, new ComposerDialogClickListener(this)).create();

				break;
			case 2:
				ProgressDialog mProgressDialog = new ProgressDialog(this);
				dialog = mProgressDialog;
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setMessage("正在添加附件...");
				mProgressDialog.setCancelable(false);
				mProgressDialog.setCanceledOnTouchOutside(false);

				break;
			case 3:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.dialog_title).setIcon(
						android.R.drawable.ic_dialog_alert).setMessage(R.string.att_too_large)
						.setNegativeButton(R.string.dialog_cancel, null).setPositiveButton(
								R.string.dialog_ok, new ComposerDialogListener(this));
				Dialog sizeTipsDialog = builder.create();
				dialog = sizeTipsDialog;

				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.pe_composer_menu, menu);
		return true;
	}

	/**
	 * The menu send needs an active account. Save closes the screen. The Cc and Bcc and importance
	 * items toggle like the buttons, without relabeling the importance button.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.item_add_ccandbcc:
				ccBccVisible = !ccBccVisible;
				setCcBccVisible(ccBccVisible);
				break;
			case R.id.item_mail_send:
				if (AccountChecker.checkAccountActive(this)) {
					validateAndSend();
				}
				break;
			case R.id.item_save_draft:
				saveDraftAndFinish();
				break;
			case R.id.item_importance_high:
				if (mailFlags.hasFlag(ItemFlag.Bit17)) {
					mailFlags.removeFlag(ItemFlag.Bit17);
					subjectField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				} else {
					mailFlags.addFlag(ItemFlag.Bit17);
					subjectField
							.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
									R.drawable.mail_importance_mark_icon), null, null, null);
				}
				markDirty();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Send is shown only when there are recipients and save only when dirty; the importance and
	 * Cc/Bcc items are relabeled from the current state.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem sendItem = menu.findItem(R.id.item_mail_send);
		if (sendItem != null) {
			sendItem.setVisible(!isRecipientsEmpty());
		}
		MenuItem saveDraftItem = menu.findItem(R.id.item_save_draft);
		if (saveDraftItem != null) {
			saveDraftItem.setVisible(isDirty());
		}
		MenuItem importanceItem = menu.findItem(R.id.item_importance_high);
		if (importanceItem != null) {
			if (mailFlags.hasFlag(ItemFlag.Bit17)) {
				importanceItem.setTitle(R.string.item_cancel_importance);
				importanceItem.setIcon(R.drawable.ic_emergency_mark);
			} else {
				importanceItem.setTitle(R.string.item_importance_high);
				importanceItem.setIcon(R.drawable.ic_item_mail_importance);
			}
		}
		MenuItem ccBccItem = menu.findItem(R.id.item_add_ccandbcc);
		if (ccBccItem != null) {
			if (ccBccVisible) {
				ccBccItem.setTitle(R.string.item_hiden_ccandbcc);
				ccBccItem.setIcon(R.drawable.ic_item_mail_deleteccandbcc);
			} else {
				ccBccItem.setTitle(R.string.item_add_ccandbcc);
				ccBccItem.setIcon(R.drawable.ic_item_mail_addccandbcc);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Each checkbox is mirrored into its flag: include attachment as Bit21, include body as Bit20,
	 * which also shows or hides the quoted body. Both mark the draft dirty.
	 */
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		switch (button.getId()) {
			case R.id.include_original_attachment_checkbox:
				if (isChecked) {
					mailFlags.addFlag(ItemFlag.Bit21);
				} else {
					mailFlags.removeFlag(ItemFlag.Bit21);
				}
				markDirty();
				break;
			case R.id.is_include_body:
				setBodyVisible(isChecked);
				if (isChecked) {
					mailFlags.addFlag(ItemFlag.Bit20);
				} else {
					mailFlags.removeFlag(ItemFlag.Bit20);
				}
				markDirty();
				break;
		}
	}

	/**
	 * Back saves or releases the draft first, then the event still goes to the default handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				saveAndExit();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stores an attachment under the model's message and sets Bit4. The id returned by
	 * saveAttachment must be numeric, or NumberFormatException escapes; a MailException returns
	 * false.
	 */
	private boolean storeAttachment(MailPart attachment) {
		boolean saved = false;
		try {
			attachment.partId = Long.parseLong(mailModel.saveAttachment(attachment));
			attachment.messageId = ContentUris.parseId(mailModel.getMessageUri());
			mailFlags.addFlag(ItemFlag.Bit4);// 已添加附件
			saved = true;
		} catch (MailException e) {
		}
		return saved;
	}

	/**
	 * The static methods from here on let the helper classes reach this activity's private fields
	 * and methods.
	 */
	public static Logger getLogger() {
		return logger;
	}

	public static ComposerHelper getAccount(PeComposerActivity composerActivity) {
		return composerActivity.mailModel;
	}

	public static long getAccountId(PeComposerActivity composerActivity) {
		return composerActivity.accountId;
	}

	/**
	 * Assigns the field and returns the value it was given.
	 */
	public static long setAccountId(PeComposerActivity composerActivity, long value) {
		composerActivity.accountId = value;
		return value;
	}

	public static int setSenderIndex(PeComposerActivity composerActivity, int value) {
		composerActivity.selectedAccountIndex = value;
		return value;
	}

	public static int getAccountType(PeComposerActivity composerActivity) {
		return composerActivity.subAction;
	}

	public static Uri getCloudConfig(PeComposerActivity composerActivity) {
		return composerActivity.messageUri;
	}

	public static EditText getExtraEditText(PeComposerActivity composerActivity) {
		return composerActivity.signatureField;
	}

	public static TextWatcher getExtraTextWatcher(PeComposerActivity composerActivity) {
		return composerActivity.signatureWatcher;
	}

	public static Handler getHandler(PeComposerActivity composerActivity) {
		return composerActivity.handler;
	}

	public static String getPhotoPath(PeComposerActivity activity) {
		return activity.pendingImagePath;
	}

	/**
	 * This overload stores the camera output path; the int overload below starts a picker for that
	 * type.
	 */
	public static String setPendingAttachmentType(PeComposerActivity activity, String value) {
		activity.pendingImagePath = value;
		return value;
	}

	public static void setPendingAttachmentType(PeComposerActivity activity, int type) {
		activity.pickAttachment(type);
	}

	public static void onDialogConfirmed(PeComposerActivity activity) {
		activity.validateAndSend();
	}

	/**
	 * Adds an attachment from a file path, posted through the handler like the other path sources.
	 */
	public static void addRecipient(PeComposerActivity activity, String path) {
		activity.addAttachmentFromPath(path);
	}

	/**
	 * Creates the photo folder and .nomedia file as a side effect of returning a new path.
	 */
	public static String getPhotoAttachmentType(PeComposerActivity activity) {
		return activity.createImageFilePath();
	}

	public static void handleCancel(PeComposerActivity activity) {
		activity.saveAndExit();
	}

	/**
	 * Returns true, after a toast, when external storage is not writable.
	 */
	public static boolean exceedsAttachmentLimit(PeComposerActivity peComposerActivity, Context context) {
		return peComposerActivity.isSdCardUnavailable(context);
	}

	/**
	 * Only broadcasts the list refresh for messageUri; nothing is deleted here.
	 */
	public static void cleanupDraft(PeComposerActivity peComposerActivity) {
		peComposerActivity.notifyMailListChanged();
	}

	/**
	 * Removes the chip and returns its address to the editor for editing, while deleteContact
	 * below drops it and marks the draft dirty.
	 */
	public static void editContact(PeComposerActivity peComposerActivity, View button) {
		peComposerActivity.removeContactButton(button);
	}

	public static void deleteContact(PeComposerActivity peComposerActivity, View button) {
		peComposerActivity.removeContactButtonChecked(button);
	}

	public static void markChanged(PeComposerActivity peComposerActivity) {
		peComposerActivity.markDirty();
	}

	/**
	 * Each of these four returns the activity itself.
	 */
	public static Context getAppContext(PeComposerActivity peComposerActivity) {
		return peComposerActivity.appContext;
	}

	public static Context getActivityContext(PeComposerActivity peComposerActivity) {
		return peComposerActivity.appContext;
	}

	public static Context getComposerContext(PeComposerActivity peComposerActivity) {
		return peComposerActivity.appContext;
	}

	public static Context getAttachmentCount(PeComposerActivity peComposerActivity) {
		return peComposerActivity.appContext;
	}

	public static AttachmentListLayout getAttachmentView(PeComposerActivity peComposerActivity) {
		return peComposerActivity.attachmentList;
	}

	public static LinearLayout getAttachmentPanel(PeComposerActivity peComposerActivity) {
		return peComposerActivity.attachmentContainer;
	}

	/**
	 * Stores the attachment in the model and returns whether that succeeded.
	 */
	public static boolean checkMail(PeComposerActivity peComposerActivity,
			MailPart attachment) {
		return peComposerActivity.storeAttachment(attachment);
	}

	/**
	 * Sets the intent-prefill marker that onCreate reads after the load step.
	 */
	public static boolean setContentChanged(PeComposerActivity peComposerActivity, boolean value) {
		peComposerActivity.modified = value;
		return value;
	}

	/**
	 * Hides the recipient rows that have no chips left.
	 */
	public static void refreshRecipients(PeComposerActivity activity) {
		activity.hideEmptyRecipientRows();
	}

	public static void discardDraft(PeComposerActivity peComposerActivity) {
		peComposerActivity.deleteDraft();
	}

	/**
	 * Called only from onCreate, so an unmodified screen releases its draft on exit.
	 */
	private void clearNeedsSaveOnExit() {
		needsSaveOnExit = false;
	}

	private boolean shouldSaveOnExit() {
		return needsSaveOnExit;
	}
}
