/*
 * Click listener that finishes the PeFindpswActivity it was built with, whatever view was clicked.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeFindpswActivity;

public class FinishOnClickListener implements android.view.View.OnClickListener {
  final PeFindpswActivity activity;
  
  public FinishOnClickListener(PeFindpswActivity finder) {
    this.activity = finder;
  }
  
  public void onClick(View view) {
	  activity.finish();
  }
}
