/*
 * Checks the selected security question and typed answer against the expected pair. On an exact
 * match it shows a "your password" dialog with the stored message, whose OK button goes through
 * FinishOnClickListener2. Otherwise a short toast asks the user to enter the answer again.
 */
package unnamed;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeFindpswActivity;

public class AnswerCheckClickListener implements View.OnClickListener{
	final PeFindpswActivity activity;
	final String expectedQuestion;
	final String expectedAnswer;
	final String message;
	
	public AnswerCheckClickListener(PeFindpswActivity activity, String exp_question, String exp_answer, String message) {
		this.activity = activity;
		this.expectedQuestion = exp_question;
		this.expectedAnswer = exp_answer;
		this.message = message;
	}
	
	public void onClick(View view) {
		String question = PeFindpswActivity.getQuestionText(activity, PeFindpswActivity.getSelectedQuestion(activity));
		String answer = PeFindpswActivity.getAnswerEdit(activity).getText().toString();
		
		// TextUtils.equals also counts two nulls as equal. The comparison is exact, so case and
		// surrounding spaces in the typed answer matter.
		if (TextUtils.equals(question, expectedQuestion) && TextUtils.equals(answer, expectedAnswer)) {
			new AlertDialog.Builder(this.activity)
			.setTitle("您的密码")
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(message)
			.setPositiveButton(R.string.dialog_ok, new FinishOnClickListener2(this))
			.show();
		} else {
			// 答案不正确
			Toast toast = Toast.makeText(this.activity, "答案不正确，请重新输入", Toast.LENGTH_SHORT);
			toast.show();
		}
		
	}
}
