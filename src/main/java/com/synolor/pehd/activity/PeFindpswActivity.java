/*
 * Password recovery screen where the user picks a security question from a spinner and types an
 * answer. At startup the stored reminder, answer and password are read once and passed, together
 * with this activity, to the confirm button's listener. The cancel button finishes the activity,
 * and the back key is disabled. Static accessors let the outside listener classes read the answer
 * field and question text and track the selected question.
 */
package com.synolor.pehd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.synolor.pehd.R;

import unnamed.AnswerCheckClickListener;
import unnamed.FinishOnClickListener;
import unnamed.MailSettings;
import unnamed.PswItemSelectedListener;

public class PeFindpswActivity extends Activity {

   /**
    * This field is written only through setSelectedQuestion.
    */
   private int selectedQuestion;
   private Spinner questionSpinner;
   private EditText answerEdit;
   private Button trueButton;
   private Button falseButton;
   
   

   /**
    * 取得问题文本
    * 
    * @param i
    */
   private final String questionText(int i) {
      // Maps a spinner index from 0 to 8 to a fixed question; for example, 3 gives the
      // mobile-number question, and any other index gives null.
      switch (i) {
      case 0:
         return "我小学的名字？";
      case 1:
         return "我妈妈的生日？";
      case 2:
         return "我最难忘的日子？";
      case 3:
         return "我的手机号码？";
      case 4:
         return "我的座右铭是？";
      case 5:
         return "我最大的愿望？";
      case 6:
         return "我最喜爱的电影？";
      case 7:
         return "我最喜爱的歌曲？";
      case 8:
         return "我最大的爱好？";
      default:
         break;
      }
      return null;
   }

   /**
    * 初始化视图
    */
   private void initViews() {

      questionSpinner = (Spinner) findViewById(R.id.system_psw_question);
      answerEdit = (EditText) findViewById(R.id.system_psw_answer);
      trueButton = (Button) findViewById(R.id.system_psw_true);
      falseButton = (Button) findViewById(R.id.system_psw_false);

      // The -1L and 1 arguments are the same for all three lookups.
      String notify = MailSettings.getPswNotify(getContentResolver(),
            -1L, 1);
      String answer = MailSettings.getPswAnswer(getContentResolver(),
            -1L, 1);
      String psw = MailSettings.getPsw(getContentResolver(),
            -1L, 1);
      trueButton
            .setOnClickListener(new AnswerCheckClickListener(this, notify, answer, psw));
      falseButton.setOnClickListener(new FinishOnClickListener(this));
   }

   /**
    * 设置Spinner适配器
    * 
    * @param spinnerId
    * @param arrayId
    */
   private final void setupSpinner(final int spinnerId, final int arrayId) {
      Spinner spinner = (Spinner) findViewById(spinnerId);

      // The question entries come from an array resource, shown with the platform's simple spinner
      // layouts.
      ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
            this, arrayId, android.R.layout.simple_spinner_item);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

      spinner.setAdapter(adapter);
      spinner.setOnItemSelectedListener(new PswItemSelectedListener(this));
   }

   /**
    * 初始化
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.pe_find_psw_activity);
      // setupSpinner must run first because it installs the adapter and selection listener on the
      // same spinner that initViews stores in questionSpinner.
      this.setupSpinner(R.id.system_psw_question,
            R.array.system_setup_safety_system);
      initViews();
   }

   @Override
   public boolean onKeyDown(final int keyCode, final KeyEvent event) {
      // Consuming the back key means the screen can only be left through the cancel button or the
      // answer check.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         return true;
      }
      return super.onKeyDown(keyCode, event);
   }

   /**
    * 设值方法
    */
   public static int setSelectedQuestion(
         final PeFindpswActivity pefindpswactivity, final int value) {
	   pefindpswactivity.selectedQuestion = value;
      return value;
   }

   /**
    * 取值方法
    */
   public static int getSelectedQuestion(
         final PeFindpswActivity pefindpswactivity) {
      return pefindpswactivity.selectedQuestion;
   }

   /**
    * 取值方法
    */
   public static EditText getAnswerEdit(final PeFindpswActivity pswActivity) {
      return pswActivity.answerEdit;
   }

   /**
    * 取值方法
    */
   public static String getQuestionText(final PeFindpswActivity pswActivity,
         final int value) {
      return pswActivity.questionText(value);
   }

}
