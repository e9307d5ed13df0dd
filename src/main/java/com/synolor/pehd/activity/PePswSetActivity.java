/*
 * Runs the screen where a password, a security question and its answer are set. onCreate loads the
 * layout, binds the question spinner to a string-array adapter, then initViews looks up every
 * widget and attaches the checkbox, save and cancel listeners. The old-password row stays visible
 * only when MailSettings already holds a password for key -1L, 1. Listener classes live outside
 * the activity, so the static accessors hand them the private widgets, the resolver and
 * selectedQuestion. getQuestionText turns a spinner position back into question text.
 */
package com.synolor.pehd.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.synolor.pehd.R;

import unnamed.MailSettings;
import unnamed.PswCheckListener;
import unnamed.PswSaveClickListener;
import unnamed.PswSetCancelListener;
import unnamed.PswSpinnerListener;

public class PePswSetActivity extends Activity {
	private LinearLayout oldPasswordLayout;
	private ContentResolver resolver;
	private EditText confirmPasswordEdit;
	private EditText newPasswordEdit;
	private Spinner questionSpinner;
	private EditText answerEdit;
	private EditText oldPasswordEdit;
	private CheckBox notifyCheckBox;
	private Button confirmButton;
	private Button cancelButton;
	/**
	 * Spinner position of the chosen question. It is written only through setSelectedQuestion by
	 * listener code and stays at the int default 0 until then.
	 */
	private int selectedQuestion;
	private Resources appResources;

	// 供监听类访问的静态方法
	public static CheckBox getProtectCheckBox(PePswSetActivity activity) {
		return activity.notifyCheckBox;
	}

	public static EditText getAnswerEdit(PePswSetActivity activity) {
		return activity.answerEdit;
	}

	public static Spinner getQuestionSpinner(PePswSetActivity activity) {
		return activity.questionSpinner;
	}

	public static EditText getPasswordEdit(PePswSetActivity activity) {
		return activity.newPasswordEdit;
	}

	public static EditText getConfirmEdit(PePswSetActivity activity) {
		return activity.confirmPasswordEdit;
	}

	public static EditText getOldPasswordEdit(PePswSetActivity activity) {
		return activity.oldPasswordEdit;
	}

	public static int getSelectedQuestion(PePswSetActivity activity) {
		return activity.selectedQuestion;
	}

	/**
	 * Stores the position and returns it unchanged, so the caller can use the value inline.
	 */
	public static int setSelectedQuestion(PePswSetActivity activity, int position) {
		activity.selectedQuestion = position;
		return position;
	}

	/**
	 * Delegates to the private getQuestionText, which reads appResources, so it gives usable text
	 * only after initViews has run.
	 */
	public static String getQuestionText(PePswSetActivity activity, int position) {
		return activity.getQuestionText(position);
	}

	public static Context getOwnerContext(PePswSetActivity activity) {
		return activity;
	}

	/**
	 * Returns the ContentResolver captured in initViews; it is null if called before initViews.
	 */
	public static ContentResolver getSettingsContext(PePswSetActivity activity) {
		return activity.resolver;
	}

	//初始化Spinner控件  为其绑定adapter 为其绑定选中事件
	private void setupSpinner(int viewResId, int arrayResId) {
		Spinner spinner = (Spinner) findViewById(viewResId);
		ArrayAdapter<CharSequence> adapter = null;
		
		// createFromResource loads the array resource entries as CharSequence items. The
		// simple_spinner_item layout draws the closed spinner and the dropdown layout set next
		// draws the open list.
		adapter = ArrayAdapter.createFromResource(this, arrayResId,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// The listener gets this activity and reaches its state through the static accessors
		// above.
		spinner.setOnItemSelectedListener(new PswSpinnerListener(this));
	}
	//根据Spinner下标获取对应的问题文字
	private final String getQuestionText(int position){
		String result = null;
		// Positions 0 to 8 map one-to-one onto question strings. For example, position 3 reads
		// R.string.my_phone and position 8 reads R.string.favorite_hobby.
		switch (position) {
		case 0:
			result  = appResources.getString(R.string.elementary_school_name);
			break;
		case 1:
			result = appResources.getString(R.string.mother_birther);
			break;
		case 2:
			result = appResources.getString(R.string.unforgettable_day);
			break;
		case 3:
			result = appResources.getString(R.string.my_phone);
			break;
		case 4:
			result = appResources.getString(R.string.my_motto);
			break;
		case 5:
			result = appResources.getString(2131428269);
			break;
		case 6:
			result = appResources.getString(R.string.favourite_movies);
			break;
		case 7:
			result = appResources.getString(R.string.favorite_song);
			break;
		case 8:
			result = appResources.getString(R.string.favorite_hobby);
			break;
		// Any position outside 0 to 8 leaves result as null, and that null is returned to the
		// caller.
		default :
			break;
		}
		return result;
	}
	
	//创建界面时初始化界面 已经创建数据库查询对象
	private void initViews(){
		// Both are captured before anything else because the password lookup below and
		// getQuestionText depend on them.
		resolver = getContentResolver();
		appResources = getResources();
		oldPasswordLayout = (LinearLayout)findViewById(R.id.system_psw_old_ll);
		oldPasswordEdit = (EditText)findViewById(R.id.system_psw_old);
		// TextUtils.isEmpty treats both null and "" as empty, so a missing password and a blank
		// one both hide the old-password row.
		String accountAuth = MailSettings.getPsw(resolver, -1L, 1);
		if(TextUtils.isEmpty(accountAuth)){ //如果没有原始密码  那么隐藏掉原始密码输入框
			oldPasswordLayout.setVisibility(View.GONE);
		}
		confirmPasswordEdit = (EditText)findViewById(R.id.system_psw_affirm);
		newPasswordEdit = (EditText)findViewById(R.id.system_psw_set);
		questionSpinner = (Spinner)findViewById(R.id.system_psw_question);
		answerEdit = (EditText)findViewById(R.id.system_psw_answer);
		notifyCheckBox = (CheckBox)findViewById(R.id.system_psw_notify);
		// Listeners are attached only after every field is assigned, because they read the widgets
		// through the static accessors.
		notifyCheckBox.setOnCheckedChangeListener(new PswCheckListener(this));
		confirmButton = (Button)findViewById(R.id.system_psw_true);
		cancelButton = (Button)findViewById(R.id.system_psw_false);
		confirmButton.setOnClickListener(new PswSaveClickListener(this));
		cancelButton.setOnClickListener(new PswSetCancelListener(this));
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pe_psw_set_activity);
		// setContentView must come first so findViewById can resolve R.id.system_psw_question.
		// initViews later looks up the same view again and stores it in questionSpinner.
		setupSpinner(R.id.system_psw_question, R.array.system_setup_safety_system);
		initViews();
	}

}
