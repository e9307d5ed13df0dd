/*
 * Menu item handler for the more-function screen. It stores the clicked row id and position on the
 * activity. The id then picks the action: switch the tab host to a named tab and set which action
 * layouts are visible, or run a version check. Every click ends by telling the menu adapter its
 * data changed.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.synolor.pehd.activity.PeMoreFunctionActivity;

public class MoreFunctionItemClickListener implements AdapterView.OnItemClickListener{
		final PeMoreFunctionActivity activity;

	public MoreFunctionItemClickListener(final PeMoreFunctionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> list, View v, int pos, long id) {
		// The id and position are saved before the switch, so they are recorded even for ids that
		// match no case.
		PeMoreFunctionActivity.setPendingTaskId(activity,id);
		PeMoreFunctionActivity.setListPosition(activity,pos);
		// Ids 0 to 6 map to menu entries. 3 opens an action without changing tabs. Any other id
		// only updates the selection.
		switch ((int) id) {
		// Resets and reloads the account tab, when present, before switching to it, with both
		// action layouts hidden.
		case 0:
			if(PeMoreFunctionActivity.getAccountTab(activity)!=null){
				PeMoreFunctionActivity.getAccountTab(activity).reset();
				PeMoreFunctionActivity.getAccountTab(activity).reload();
			}
			PeMoreFunctionActivity.setActionLayoutsVisible(activity,false, false);
			activity.tabHost.setCurrentTabByTag("account_manager");
			break;
		case 1:
			// The boolean pair differs per entry: (true,false) here, (false,true) for feedback,
			// and (false,false) for every other tab.
			PeMoreFunctionActivity.setActionLayoutsVisible(activity,true, false);
			activity.tabHost.setCurrentTabByTag("recommend");
			break;
		case 2:
			PeMoreFunctionActivity.setActionLayoutsVisible(activity,false, true);
			activity.tabHost.setCurrentTabByTag("feedback");
			break;
		case 3:
			PeMoreFunctionActivity.forwardCheckVersion(activity);
			break;
		case 4:
			// The settings tab ("system_reset") holds the reset item too; no other entry shows it.
			PeMoreFunctionActivity.setActionLayoutsVisible(activity,false, false);
			activity.tabHost.setCurrentTabByTag("system_reset");
			// The reset dialog is shown only after the tab switch.
			PeMoreFunctionActivity.forwardShowResetDialog(activity);
			break;
		case 5:
			PeMoreFunctionActivity.setActionLayoutsVisible(activity,false, false);
			activity.tabHost.setCurrentTabByTag("setting_help");
			break;
		case 6:
			PeMoreFunctionActivity.setActionLayoutsVisible(activity,false, false);
			activity.tabHost.setCurrentTabByTag("setting_about");
			break;
		}
		// Runs for every id, including ones that match no case.
		PeMoreFunctionActivity.getMenuAdapter(activity).notifyDataSetChanged();
	}

}
