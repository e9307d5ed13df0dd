/*
 * Spinner listener that stores the chosen question index on the PeFindpswActivity, where
 * AnswerCheckClickListener reads it back.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.synolor.pehd.activity.PeFindpswActivity;

public class PswItemSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {
	final PeFindpswActivity activity;
	
	public PswItemSelectedListener(PeFindpswActivity paramhelper) {
		super();
		this.activity = paramhelper;
	}

	public void onItemSelected(AdapterView paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		PeFindpswActivity.setSelectedQuestion(this.activity, paramInt);
	}

	/**
	 * When nothing is selected, the stored index stays as it was.
	 */
	public void onNothingSelected(AdapterView paramAdapterView) {
	}

}
