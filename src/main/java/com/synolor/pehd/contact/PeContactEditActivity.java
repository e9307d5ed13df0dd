/*
 * Runs the screen for adding or editing one contact, with a name field, up to six detail rows and
 * an avatar image. onCreate reads the edit type from the launching intent. It then fills a
 * MessageRecord, either from the passed display name and detail or by loading an existing contact
 * by id, and calls initTitleBar and then initDetailViews. The six detail rows are keyed by their
 * delete-button id strings in detailHolders and split between freeIds (hidden, detached) and
 * activeIds (shown in contentLayout), whose size drives the delete buttons and the prompt. Picking
 * an avatar leads through onActivityResult to a 120x120 crop. The static methods at the end hand
 * private state and helpers to the listener classes that this activity creates.
 */
package com.synolor.pehd.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

import unnamed.ContactBackupModel;
import unnamed.NotifyCenter;
import unnamed.AccountUtil;
import unnamed.MailSettings;
import unnamed.FolderItem;
import unnamed.NameTextWatcher;
import unnamed.AvatarPickerListener;
import unnamed.ContactEditClickListener;
import unnamed.ExitConfirmListener2;
import unnamed.FocusChangeListener;
import unnamed.DetailTextWatcher;
import unnamed.ContactFieldHolder;
import unnamed.MessageRecord;
import unnamed.ExternalStorageMonitor;

public class PeContactEditActivity extends BaseActivity {
	
	/**
	 * Request code for the camera. Its result carries no path here, so that branch relies on
	 * picturePath already naming the photo file.
	 */
	private static final int REQUEST_CAMERA = 11;
	
	/**
	 * Request code for the gallery. The returned URI is turned into a file path by getPathFromUri.
	 */
	private static final int REQUEST_GALLERY = 10;
	
	/**
	 * Request code for the crop step, whose bitmap comes back in the result extras under "data".
	 */
	private static final int REQUEST_CROP = 12;
	
	private LinearLayout contentLayout;
	
	private LinearLayout promptLayout;
	
	/**
	 * Path of the image being turned into an avatar. It is saved in onSaveInstanceState and
	 * restored in onCreate so it survives the activity being recreated while another app is in
	 * front.
	 */
	private String picturePath;
	
	/**
	 * Maps the String form of each row's delete-button id to its ContactFieldHolder. It holds all
	 * six rows after initDetailViews, whether shown or not.
	 */
	private Map detailHolders;
	
	/**
	 * Button-id strings of hidden rows in row order 1 to 6. Rows are always taken from the front
	 * with remove(0).
	 */
	private List freeIds;
	
	/**
	 * Button-id strings of shown rows in the order they were added. Its size alone decides
	 * delete-button and prompt state.
	 */
	private List activeIds;
		
	private LinearLayout saveLayout;
	
	private TextView saveText;
	
	private LinearLayout titleBack;
	
	private TextView titleText;
	
	private Button detailButton6;
	
	private ImageView errorIcon6;
	
	private Button detailButton5;
	
	private ImageView errorIcon5;
	
	private Button detailButton4;
	
	private ImageView errorIcon4;
	
	private Button detailButton3;
	
	private ImageView errorIcon3;
	
	private Button detailButton2;
	
	private ImageView errorIcon2;
	
	private Button detailButton1;
	
	private ImageView errorIcon1;
	
	private LinearLayout detailLayout1;
	
	private LinearLayout detailLayout2;
	
	private LinearLayout detailLayout3;
	
	private LinearLayout detailLayout4;
	
	private LinearLayout detailLayout5;
	
	private LinearLayout detailLayout6;
	
	private EditText detailEdit1;
	
	private EditText detailEdit2;
	
	private EditText detailEdit3;
	
	private EditText detailEdit4;
	
	private EditText detailEdit5;
	
	private EditText detailEdit6;
	
	private EditText nameEdit;
	
	private ImageView nameError;
	
	private ImageView avatar;
	
	private ScrollView contentScroll;
	
	private TextView promptText;
	
	/**
	 * Taken from AccountUtil.getGroupId at creation and exposed to listeners through getAccountId.
	 */
	private long accountId;
	
	private Context context;
	
	private String title;
	
	private ContactBackupModel contactManager;
	
	/**
	 * A blank record when adding, replaced by the stored record when updating. messageId fills the
	 * name field, each attachment's name fills one detail row, and subject holds the Base64
	 * avatar.
	 */
	private MessageRecord contact;
	
	/**
	 * Set only for edit type 2 and otherwise stays null.
	 */
	private Integer editId;
	
	/**
	 * 1 means add and 2 means update. A missing extra gives 0, which leaves the contact blank,
	 * shows no detail row and uses the default title.
	 */
	private int editType;
	
	/**
	 * Crop output size in pixels for both width and height, passed as outputX and outputY.
	 */
	private final int avatarSize = 120;
	
	/**
	 * ORed into the back-key check so that a change alone is enough to ask for confirmation.
	 */
	private boolean changed;
	
	private TextWatcher nameWatcher = new NameTextWatcher(this);

	private TextWatcher detailWatcher = new DetailTextWatcher(this);
	
	private View.OnFocusChangeListener focusListener = new FocusChangeListener(this);
	
	View.OnClickListener clickListener = new ContactEditClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Custom title must be requested before setContentView, because Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pe_contact_edit_activity);
		// Installs the title bar layout that initTitleBar later looks up, which only works after
		// setContentView.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.pe_standard_title_bar);
		if(savedInstanceState != null) {
			picturePath = savedInstanceState.getString("picturePath");
		}
		
		// Created here because initDetailViews only clears and refills them.
		detailHolders = new HashMap();
		freeIds = new LinkedList();
		activeIds = new LinkedList();
		
		context = this;
		
		accountId = AccountUtil.getGroupId(context);
		
		contactManager = ContactBackupModel.getInstance();
		
		contact = new MessageRecord();
		
		//获取编辑类型
		Intent intent = getIntent();
		if(intent != null) {
			editType = intent.getIntExtra("pe_contact_constant_edit_type", 0);
		}
		
		//根据编辑类型设置联系人信息
		if(editType == 1) {
			//设置标题
			title = context.getResources().getString(R.string.item_contact_title_add);
			Bundle bundle = intent.getExtras();
			if(bundle != null) {
				// The name is kept only when a detail is also passed. For example, displayname
				// "Ann" with no detail leaves the name field empty.
				String messageId = bundle.getString("displayname");
				String subject = bundle.getString("detail");
				//设置联系人信息
				if (TextUtils.isEmpty(subject)) {
					//联系人地址为空时设置联系人名称为空
					contact.messageId = "";
				} else {
					contact.messageId = messageId;
				}
				if(!TextUtils.isEmpty(subject)) {
					// Wraps the passed detail in one FolderItem so that initDetailViews can put it
					// into the first row.
					FolderItem track = new FolderItem(contact);
					track.name = subject;
					contact.attachments.add(track);
				}
			}
		} else if(editType == 2) {
			title = context.getResources().getString(R.string.item_contact_title_update);
			//获取联系人ID
			editId = Integer.valueOf(intent.getIntExtra("pe_contact_constant_edit_id", 0));
			contact = contactManager.getContact(editId);
		}	
		
		// Order matters: initTitleBar shows the title set above, and initDetailViews reads contact
		// and editType.
		initTitleBar();
		initDetailViews();
	}

	/**
	 * 初始化TitleBar
	 */
	private void initTitleBar() {
		saveLayout = (LinearLayout) findViewById(R.id.save_contact);
		// The save control is part of the shared title layout and is only made visible on this
		// screen.
		saveLayout.setVisibility(View.VISIBLE);
		saveText = (TextView) findViewById(R.id.pe_save_contact_bt);
				
		titleText = (TextView) findViewById(R.id.standard_titlebar_text);
		titleBack = (LinearLayout) findViewById(R.id.standard_titlebar_back);
		//为TitleBar上的按钮设置监听
		saveText.setOnClickListener(clickListener);
		titleBack.setOnClickListener(clickListener);
		
		//设置标题名称
		titleText.setText(title != null ? title : getResources().getString(R.string.pe_contacts_edit));
	}
	
	/**
	 * 初始化详细信息编辑界面
	 */
	private void initDetailViews() {
		// Clearing first means a repeated call rebuilds the row bookkeeping from scratch.
		detailHolders.clear();
		activeIds.clear();
		freeIds.clear();
		
		//根据id获得对应的控件
		avatar = (ImageView) findViewById(R.id.pe_contact_edit_avatar);
		
		contentScroll = (ScrollView) findViewById(R.id.pe_contact_edit_content_scroll);
		nameEdit = (EditText) findViewById(R.id.pe_contact_edit_name_ed);
		nameError = (ImageView) findViewById(R.id.pe_contact_edit_name_error);
		detailEdit1 = (EditText) findViewById(R.id.pe_contact_edit_detail_ed1);
		detailEdit2 = (EditText) findViewById(R.id.pe_contact_edit_detail_ed2);
		detailEdit3 = (EditText) findViewById(R.id.pe_contact_edit_detail_ed3);
		detailEdit4 = (EditText) findViewById(R.id.pe_contact_edit_detail_ed4);
		detailEdit5 = (EditText) findViewById(R.id.pe_contact_edit_detail_ed5);
		detailEdit6 = (EditText) findViewById(R.id.pe_contact_edit_detail_ed6);
		
		detailLayout1 = (LinearLayout) findViewById(R.id.pe_contact_edit_detali_layout1);
		detailLayout2 = (LinearLayout) findViewById(R.id.pe_contact_edit_detali_layout2);
		detailLayout3 = (LinearLayout) findViewById(R.id.pe_contact_edit_detali_layout3);
		detailLayout4 = (LinearLayout) findViewById(R.id.pe_contact_edit_detali_layout4);
		detailLayout5 = (LinearLayout) findViewById(R.id.pe_contact_edit_detali_layout5);
		detailLayout6 = (LinearLayout) findViewById(R.id.pe_contact_edit_detali_layout6);
		
		detailButton1 = (Button) findViewById(R.id.pe_contact_edit_detail_bt1);
		detailButton2 = (Button) findViewById(R.id.pe_contact_edit_detail_bt2);
		detailButton3 = (Button) findViewById(R.id.pe_contact_edit_detail_bt3);
		detailButton4 = (Button) findViewById(R.id.pe_contact_edit_detail_bt4);
		detailButton5 = (Button) findViewById(R.id.pe_contact_edit_detail_bt5);
		detailButton6 = (Button) findViewById(R.id.pe_contact_edit_detail_bt6);
		
		errorIcon1 = (ImageView) findViewById(R.id.pe_contact_edit_detail_error1);
		errorIcon2 = (ImageView) findViewById(R.id.pe_contact_edit_detail_error2);
		errorIcon3 = (ImageView) findViewById(R.id.pe_contact_edit_detail_error3);
		errorIcon4 = (ImageView) findViewById(R.id.pe_contact_edit_detail_error4);
		errorIcon5 = (ImageView) findViewById(R.id.pe_contact_edit_detail_error5);
		errorIcon6 = (ImageView) findViewById(R.id.pe_contact_edit_detail_error6);
		
		//扩大删除按钮的触摸范围
		expandTouchArea(detailLayout1, detailButton1);
		expandTouchArea(detailLayout2, detailButton2);
		expandTouchArea(detailLayout3, detailButton3);
		expandTouchArea(detailLayout4, detailButton4);
		expandTouchArea(detailLayout5, detailButton5);
		expandTouchArea(detailLayout6, detailButton6);
		
		avatar.setOnClickListener(clickListener);
		
		detailButton1.setOnClickListener(clickListener);
		detailButton2.setOnClickListener(clickListener);
		detailButton3.setOnClickListener(clickListener);
		detailButton4.setOnClickListener(clickListener);
		detailButton5.setOnClickListener(clickListener);
		detailButton6.setOnClickListener(clickListener);
		
		// Only the six detail fields get the focus listener; the name field does not.
		detailEdit1.setOnFocusChangeListener(focusListener);
		detailEdit2.setOnFocusChangeListener(focusListener);
		detailEdit3.setOnFocusChangeListener(focusListener);
		detailEdit4.setOnFocusChangeListener(focusListener);
		detailEdit5.setOnFocusChangeListener(focusListener);
		detailEdit6.setOnFocusChangeListener(focusListener);
		//添加View到数组，并且根据item的序号把空闲的item的ID顺序加入数组
		contentLayout = (LinearLayout) findViewById(R.id.pe_contact_edit_content_layout);
		// Binds each row's four views into a holder, hides it, detaches it from contentLayout and
		// appends its id to freeIds. After the loop freeIds is [id1..id6] and no detail row is on
		// screen.
		for(int i=1;i<=6;i++) {
			ContactFieldHolder holder = new ContactFieldHolder(this, null);
			switch(i) {
			//初始化View并调整
			case 1:
				holder.editText = detailEdit1;
				holder.layout = detailLayout1;
				holder.button = detailButton1;
				holder.errorIcon = errorIcon1;
				holder.layout.setVisibility(ImageView.GONE);
				freeIds.add(String.valueOf(holder.button.getId()));
				break;
			case 2:
				holder.editText = detailEdit2;
				holder.layout = detailLayout2;
				holder.button = detailButton2;
				holder.errorIcon = errorIcon2;
				holder.layout.setVisibility(ImageView.GONE);
				freeIds.add(String.valueOf(holder.button.getId()));
				break;
				
			case 3:
				holder.editText = detailEdit3;
				holder.layout = detailLayout3;
				holder.button = detailButton3;
				holder.errorIcon = errorIcon3;
				holder.layout.setVisibility(ImageView.GONE);
				freeIds.add(String.valueOf(holder.button.getId()));
				break;
			case 4:
				holder.editText = detailEdit4;
				holder.layout = detailLayout4;
				holder.button = detailButton4;
				holder.errorIcon = errorIcon4;
				holder.layout.setVisibility(ImageView.GONE);
				freeIds.add(String.valueOf(holder.button.getId()));
				break;
			case 5:
				holder.editText = detailEdit5;
				holder.layout = detailLayout5;
				holder.button = detailButton5;
				holder.errorIcon = errorIcon5;
				holder.layout.setVisibility(ImageView.GONE);
				freeIds.add(String.valueOf(holder.button.getId()));
				break;
			case 6:
				holder.editText = detailEdit6;
				holder.layout = detailLayout6;
				holder.button = detailButton6;
				holder.errorIcon = errorIcon6;
			    holder.layout.setVisibility(ImageView.GONE);
			    freeIds.add(String.valueOf(holder.button.getId()));
				break;
			default:
				break;
			}
			
			// Once detached, a row reappears only through addView, which appends it at the end.
			// Screen order therefore follows the order rows are added, not the row number.
			contentLayout.removeView(holder.layout);
			detailHolders.put(String.valueOf(holder.button.getId()), holder);
		}
		
		//设置对应的界面
		nameEdit.setText(contact.messageId);
		//将光标移动到最后
		Selection.setSelection(nameEdit.getText(), nameEdit.getText().length());
		List detailList = contact.attachments;
		if(editType == 1) {
			// Add mode always shows exactly one row, row 1, even with no passed detail. This
			// leaves freeIds as [id2..id6] and activeIds as [id1].
			String id = ((String) freeIds.remove(0));
			((ContactFieldHolder)detailHolders.get(id)).layout.setVisibility(View.VISIBLE);
			contentLayout.addView(((ContactFieldHolder)detailHolders.get(id)).layout);
			activeIds.add(id);
			// An address passed in from mail fills this first field.
			if(detailList.size() > 0) {
				((ContactFieldHolder)detailHolders.get(id)).editText.setText(((FolderItem) detailList.get(0)).name);
			}
		} else if(editType == 2) {
			// One row per stored detail, in order, which assumes at most six entries, one per free
			// row. With none, no row is shown and the prompt offers all six.
			for(int i=0;i<detailList.size();i++) {
				String id=((String) freeIds.remove(0));
				((ContactFieldHolder)detailHolders.get(id)).editText.setText(((FolderItem) detailList.get(i)).name);
				((ContactFieldHolder)detailHolders.get(id)).layout.setVisibility(View.VISIBLE);
				contentLayout.addView(((ContactFieldHolder)detailHolders.get(id)).layout);
				activeIds.add(id);
			}
			
			// The avatar is stored as Base64 text. If the decoded bytes are not an image,
			// BitmapFactory returns null and the view is cleared.
			if(contact.subject != null) {  

				byte[] convert = Base64.decodeBase64(contact.subject.getBytes());

				Bitmap mm = BitmapFactory.decodeByteArray(convert, 0, convert.length);   

				avatar.setImageBitmap(mm);   
			}
		
		}
		
		promptLayout = (LinearLayout) findViewById(R.id.pe_contact_edit_prompt_ll);
		promptLayout.setOnClickListener(clickListener);
		
		promptText = (TextView) findViewById(R.id.pe_contact_edit_prompt_text);
		// Shows how many rows can still be added, e.g. one active row gives a count of 5.
		promptText.setText(getPromptText());
		
		// Applies the delete-button and prompt state for the rows just shown.
		updateButtonStates();
	}
	
	private void expandTouchArea(final View parent, final View button) {
		// Waits for a layout pass because the button's hit rect is only valid after layout. The
		// listener stays registered, so the delegate is rebuilt on every pass.
		button.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				Rect rect = new Rect();
				// getHitRect gives bounds in the parent's coordinates, which is what the parent's
				// TouchDelegate needs.
				button.getHitRect(rect);
				// Negative insets grow the rect by 10 px on each side, e.g. a 40x40 button gets a
				// 60x60 touch area.
				rect.inset(-10, -10);
				parent.setTouchDelegate(new TouchDelegate(rect, button));
			}
		});
	}
	
	/**
	 * 根据当前View的情况设置删除按钮的是否可用
	 */
	private void updateButtonStates() {
		// Reacts only to the sizes reached one step at a time. With one row its delete button is
		// disabled and greyed so at least one row stays. With two, the first row's button, which
		// may have been disabled while alone, is re-enabled. Other sizes leave the buttons as they
		// are.
		if(activeIds.size() == 1) {
			((ContactFieldHolder)detailHolders.get(activeIds.get(0))).button.setClickable(false);
			((ContactFieldHolder)detailHolders.get(activeIds.get(0))).button.setBackgroundResource(R.drawable.pe_contact_edit_delete_unable);
		} else if(activeIds.size() == 2) {
			((ContactFieldHolder)detailHolders.get(activeIds.get(0))).button.setClickable(true);
			((ContactFieldHolder)detailHolders.get(activeIds.get(0))).button.setBackgroundResource(R.drawable.pe_contact_edit_delete_btn_bg_selector);
		}
		
		// At six rows no free row remains, so the add prompt is disabled. Dropping back to five
		// re-enables it.
		if(activeIds.size() == 6) {
			promptLayout.setEnabled(false);
		} else if(activeIds.size() == 5) {
			promptLayout.setEnabled(true);
		}
	}
	
	/**
	 * 根据显示的View数目生成不同的提示信息
	 */
	private String getPromptText() {
		// Two active rows give the remaining-count text with 4, and six give the max-reached text.
		// A size above six would return null.
		String result = null;
		if(activeIds.size() < 6) {
			result = String.format(getString(R.string.pe_contact_prompt), Integer.valueOf(6 - activeIds.size()));
		}
		
		if(activeIds.size() == 6) {
			result = getString(R.string.pe_contact_prompt_max);
		}
		
		return result;
	}
	
	/**
	 * 回退确认处理
	 */
	private void showExitConfirmDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		dialogBuilder.setTitle(R.string.item_contact_dialog_title_edit);
		dialogBuilder.setMessage(R.string.item_contact_dialog_mes_whether_edit);
		// OK hands off to ExitConfirmListener2. Cancel has no listener, so it only closes the
		// dialog.
		dialogBuilder.setPositiveButton(R.string.dialog_ok, new ExitConfirmListener2(this));
		dialogBuilder.setNegativeButton(R.string.dialog_cancel, null);
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}
	
	/**
	 * 联系人姓名是否为空
	 */
	private boolean isNameEmpty() {
		// Only an empty string counts as empty, so a single space counts as a name.
		return TextUtils.isEmpty(nameEdit.getText().toString());
	}
	
	/**
	 * 联系方式是否全部为空
	 */
	private boolean isDetailsEmpty() {
		// Checks shown rows only, so text left in a hidden row is ignored. With no active rows it
		// returns true.
		for(Iterator iterator = activeIds.iterator(); iterator.hasNext();) {
			String id = (String) iterator.next();
			CharSequence text = ((ContactFieldHolder)detailHolders.get(id)).editText.getText();
			if (!TextUtils.isEmpty(text.toString()))
				return false;
		}
		
		return true;
	}
	
	/**
	 * 生成合法的存储头像路径
	 */
	private String createAvatarPath() {
		// Uses the mail attachment storage folder when one is set, and otherwise a folder under
		// external storage.
		String str = MailSettings.getAttachStorage(getContentResolver(), -1L, 1);
		if (str == null) {
			str = Environment.getExternalStorageDirectory().getPath() + "/139PushEmail";
		}
		str = str + "/AppAvatarImages";
		
		File file = new File(str);
		if (!file.exists()) {
			// mkdirs also creates any missing parent folders.
			file.mkdirs();
		}
		
		// A ".nomedia" file keeps the media scanner from listing these images in galleries. If it
		// cannot be created, the error is only printed and the path is still returned.
		File file2 = new File(str + "/.nomedia");
		if (!file2.exists()) {
			try {
				file2.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return str + "/" + createAvatarFileName();
	}
	
	private final String createAvatarFileName() {
		// Names like image_<millis>.jpg, so two calls in the same millisecond give the same name.
		String paths = "image_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		
		return paths;
	}
	
	/**
	 * 设置联系人头像
	 */
	private void showAvatarDialog() {
		// Items come from R.array.edit_avatar, and the choice is handled by AvatarPickerListener.
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle(R.string.pe_contact_edit_avatar)
		.setItems(R.array.edit_avatar, 
				new AvatarPickerListener(this))
		.show();
	}
	
	/**
	 * 截取大尺寸图片的一部分
	 */
	private final void cropImage(final String picPath) {
		// Reads the picturePath field rather than the parameter; every call site here passes that
		// same field.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(picturePath)), "image/*");
		// Asks for a square crop scaled to avatarSize. return-data puts the bitmap into the result
		// extras, where the REQUEST_CROP branch reads it.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", avatarSize);
		intent.putExtra("outputY", avatarSize);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, REQUEST_CROP);
	}
	/**
	 * 检测SD卡是否可用，否则提示
	 * @return SD卡不可用时返回true
	 */
	private boolean checkSdcardUnavailable(Context context) {
		// Returns true when storage is unavailable, after showing a long toast.
		boolean unavailable = false;
		// Shows a long toast and returns true only when ExternalStorageMonitor reports storage
		// unavailable.
		boolean available = ExternalStorageMonitor.getInstance()
				.isStorageAvailable();
		if (!available) {
			Toast.makeText(context, R.string.sdcard_not_available, Toast.LENGTH_LONG)
					.show();
			unavailable = true;
		}
		return unavailable;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled or failed results are ignored, and picturePath keeps its value.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_GALLERY: {
				// Without result data the previous picturePath is used; a null path shows an error
				// toast instead of cropping.
				if (data != null) {
					Uri uri = data.getData();
					picturePath = getPathFromUri(uri);
				}
				if (picturePath == null) {
					NotifyCenter.getInstance(this).showToast(
							R.string.error_failed_to_edit_avatar);
					break;
				}
				cropImage(picturePath);
				break;
			}
			case REQUEST_CAMERA: {
				// picturePath must already name the camera output file. It comes from before the
				// launch and is restored after recreation.
				if (picturePath == null) {
					NotifyCenter.getInstance(this).showToast(
							R.string.error_failed_to_edit_avatar);
					break;
				}
				cropImage(picturePath);
				break;
			}
			case REQUEST_CROP: {
				// A missing intent or missing extras both end in the error toast.
				Bundle extras = data == null ? null : data.getExtras();
				if (extras != null) {
					Bitmap bitmap = (Bitmap) extras.getParcelable("data");
					avatar.setImageBitmap(bitmap);
				} else {
					NotifyCenter.getInstance(this).showToast(
							R.string.error_failed_to_edit_avatar);
				}
			}
			// The crop branch falls through to here, and this only breaks.
			default:
				break;
			}
		}
	}
	
	private String getPathFromUri(Uri uri) {
		String path = null;
		if(uri != null) {
			// Asks the content provider for the "_data" column, which holds the file path for
			// media URIs.
			Cursor cursor = getContentResolver().query(uri, new String[] {"_data"}, null, null, null);
			if(cursor == null) {
				// No cursor means the URI is not backed by a provider, so its own path is used, as
				// for a file URI.
				path = uri.getPath();
			}
			
			try {
				// A cursor with no rows leaves the path null, which the gallery branch reports as
				// an error.
				if((cursor != null) && (cursor.moveToFirst())) {
					int columnIndex = cursor.getColumnIndexOrThrow("_data");
					path = cursor.getString(columnIndex);
				}
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		}
		
		return path;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is the back key. The event is consumed either way, and the dialog appears if a name,
		// any shown detail or a change exists.
		if(keyCode == 4) {
			
			if(!isNameEmpty() || !isDetailsEmpty() || changed)
			showExitConfirmDialog();
			else
			super.onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the pending image path for the restore in onCreate.
		outState.putString("picturePath", picturePath);
		super.onSaveInstanceState(outState);
	}
	
	//供监听器访问的方法
	public static void updateButtonStatesFor(PeContactEditActivity activity) {
		activity.updateButtonStates();
	}
	
	public static String promptTextFor(PeContactEditActivity activity) {
		return activity.getPromptText();
	}
	
	public static TextView getPromptTextView(PeContactEditActivity activity) {
		return activity.promptText;
	}
	
	public static String newAvatarPathFor(PeContactEditActivity activity) {
		return activity.createAvatarPath();
	}
	
	public static String getPicturePath(PeContactEditActivity activity) {
		return activity.picturePath;
	}
	
	public static ImageView getNameErrorView(PeContactEditActivity activity) {
		return activity.nameError;
	}
	
	/**
	 * Returns the path it stores, so a caller can set and use it in one expression.
	 */
	public static String setPicturePath(PeContactEditActivity activity, String path) {
		activity.picturePath = path;
		return path;
	}
	
	public static boolean checkSdcardUnavailableFor(PeContactEditActivity activity, Context context) {
		return activity.checkSdcardUnavailable(context);
	}
	
	public static EditText getNameEdit(PeContactEditActivity activity) {
		return activity.nameEdit;
	}
	
	/**
	 * Returns the live list itself, so changes made by a listener are what updateButtonStates and
	 * getPromptText later count.
	 */
	public static List<String> getActiveIds(PeContactEditActivity activity) {
		return activity.activeIds;
	}
	
	/**
	 * The raw map is returned under a typed signature; its keys are the button-id strings set in
	 * initDetailViews.
	 */
	public static Map<String, ContactFieldHolder> getDetailHolders(PeContactEditActivity activity) {
		return activity.detailHolders;
	}
	
	public static EditText getDetailEdit1(PeContactEditActivity activity) {
		return activity.detailEdit1;
	}
	
	public static EditText getDetailEdit2(PeContactEditActivity activity) {
		return activity.detailEdit2;
	}
	
	public static EditText getDetailEdit3(PeContactEditActivity activity) {
		return activity.detailEdit3;
	}
	
	public static EditText getDetailEdit4(PeContactEditActivity activity) {
		return activity.detailEdit4;
	}
	
	public static EditText getDetailEdit5(PeContactEditActivity activity) {
		return activity.detailEdit5;
	}
	
	public static EditText getDetailEdit6(PeContactEditActivity activity) {
		return activity.detailEdit6;
	}
	
	public static void showAvatarDialogFor(PeContactEditActivity activity) {
		activity.showAvatarDialog();
	}
	
	public static boolean isNameEmptyFor(PeContactEditActivity activity) {
		return activity.isNameEmpty();
	}
	
	public static boolean isDetailsEmptyFor(PeContactEditActivity activity) {
		return activity.isDetailsEmpty();
	}
	
	public static void showExitConfirmDialogFor(PeContactEditActivity activity) {
		activity.showExitConfirmDialog();
	}
	
	public static TextView getSaveText(PeContactEditActivity activity) {
		return activity.saveText;
	}
	
	public static ImageView getAvatar(PeContactEditActivity activity) {
		return activity.avatar;
	}
	
	/**
	 * Null unless the screen was opened in update mode.
	 */
	public static Integer getEditId(PeContactEditActivity activity) {
		return activity.editId;
	}
	
	public static int getEditType(PeContactEditActivity activity) {
		return activity.editType;
	}
	
	public static long getAccountId(PeContactEditActivity activity) {
		return activity.accountId;
	}
	
	public static ContactBackupModel getContactManager(PeContactEditActivity activity) {
		return activity.contactManager;
	}
	
	public static Context getActivityContext(PeContactEditActivity activity) {
		return activity.context;
	}
	
	public static TextWatcher getNameWatcher(PeContactEditActivity activity) {
		return activity.nameWatcher;
	}
	
	public static TextWatcher getDetailWatcher(PeContactEditActivity activity) {
		return activity.detailWatcher;
	}
	
	public static LinearLayout getContentLayout(PeContactEditActivity activity) {
		return activity.contentLayout;
	}
	
	public static ScrollView getContentScroll(PeContactEditActivity activity) {
		return activity.contentScroll;
	}
	
	public static List<String> getFreeIds(PeContactEditActivity activity) {
		return activity.freeIds;
	}
	
	//监听器使用的其他名称
	public static boolean isNameEmpty(PeContactEditActivity activity) {
		return activity.isNameEmpty();
	}
	
	public static boolean isDetailsEmpty(PeContactEditActivity activity) {
		return activity.isDetailsEmpty();
	}
	
	public static void showExitDialog(PeContactEditActivity activity) {
		activity.showExitConfirmDialog();
	}
	
	public static void showAvatarPicker(PeContactEditActivity activity) {
		activity.showAvatarDialog();
	}
	
	public static ImageView getNameError(PeContactEditActivity activity) {
		return activity.nameError;
	}
	
	/**
	 * Despite the name, this only runs updateButtonStates and does not change the prompt text.
	 */
	public static void refreshDetailPrompt(PeContactEditActivity activity) {
		activity.updateButtonStates();
	}
	
	public static TextView getPromptView(PeContactEditActivity activity) {
		return activity.promptText;
	}
	
	public static String getPromptString(PeContactEditActivity activity) {
		return activity.getPromptText();
	}
	
	/**
	 * Returns true when avatar editing should not go on because storage is unavailable, after
	 * showing the toast.
	 */
	public static boolean isAvatarEditBlocked(PeContactEditActivity activity, Context context) {
		return activity.checkSdcardUnavailable(context);
	}
	
	public static String getPictureFilePath(PeContactEditActivity activity) {
		return activity.picturePath;
	}
	
}
