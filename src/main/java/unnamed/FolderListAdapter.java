/*
 * Shows FolderSummaryItem rows for the folder list screen and keeps one row visibly focused. Each
 * row's item view carries its folder as a tag, and all rows share one click listener. The list
 * view's tag holds the row view that currently has the focus background. getView moves that
 * highlight as rows are bound and clears it from a row that is no longer current.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeFolderListActivity;

import java.util.List;

public final class FolderListAdapter extends ArrayAdapter {

	ResultCallback callback;
	final PeFolderListActivity activity;
	
	private View.OnClickListener itemClickListener = new TagClickListener(this);
	
	public FolderListAdapter(PeFolderListActivity activity, Context context, List list, 
			ResultCallback callback) {
		super(context, 0, list);
		this.activity=activity;
		this.callback = callback;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FolderSummaryItem folder = (FolderSummaryItem)getItem(position);
		
		// The row view comes from the folder item itself, and convertView is never used.
		View v = folder.getViews();
		
			View view = folder.getItemView();
			view.setTag(folder);
			view.setOnClickListener(itemClickListener);
		
		// A current folder id of 0 means nothing is selected yet. The first type-1 folder bound
		// then becomes current, so later rows take the else branch and are matched by id.
		if (PeFolderListActivity.getCurrentFolderId(activity) == 0L) {
			if (folder.getType() == 1) {
				PeFolderListActivity.setCurrentFolderId(activity, folder.getId());
				
				View lastView = (View)activity.getListView().getTag();
				if (lastView != null) {
					lastView.setBackgroundResource(R.drawable.folder_item_selector);
				}
				
				//when no folder is selected yet, give this folder the focus
				v.setBackgroundResource(R.drawable.folder_item_bg_focus);
				activity.getListView().setTag(v);
			}
		} else {
			if(folder.getId() == PeFolderListActivity.getCurrentFolderId(activity)) {
				View lastView = (View)activity.getListView().getTag();
				if (lastView != null) {
					lastView.setBackgroundResource(R.drawable.folder_item_selector);
				}
				
				v.setBackgroundResource(R.drawable.folder_item_bg_focus);
				activity.getListView().setTag(v);
			} else {
				// If the remembered highlighted view is this row's view but its folder is not
				// current, it goes back to the normal selector.
				View lastView = (View)activity.getListView().getTag();
				if (lastView == v) {
					lastView.setBackgroundResource(R.drawable.folder_item_selector);
				}
			}
		}
		
		return v;
	}
	
}
