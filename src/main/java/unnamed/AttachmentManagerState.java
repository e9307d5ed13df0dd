/*
 * Plain holder for the state of one attachment manager screen: the data cursor, a position, the
 * list and pager widgets with their adapters, and two item lists. All of these are public and are
 * filled in by the owning activity.
 */
package unnamed;

import android.database.Cursor;
import android.support.v4.view.ViewPager;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;
import com.synolor.pehd.widget.AttListView;

import java.util.ArrayList;

public class AttachmentManagerState {
	public Cursor cursor;
	public int position;
	public ArrayList selectedItems;
	public ArrayList pendingItems;
	public AttachmentListAdapter adapter;
	public AttListView listView;
	public AttachmentPagerAdapter loader;
	public ViewPager pager;
	final PeAttachmentManagerActivity activity;

	/**
	 * Both lists are created empty here, so callers can add to them without first checking for
	 * null.
	 */
	private AttachmentManagerState(PeAttachmentManagerActivity activity) {
		super();
		this.activity = activity;
		this.selectedItems = new ArrayList();
		this.pendingItems = new ArrayList();
	}

	public AttachmentManagerState(PeAttachmentManagerActivity activity,
			AttachmentReloadHandler reloadHandler) {
		this(activity);
	}
}
