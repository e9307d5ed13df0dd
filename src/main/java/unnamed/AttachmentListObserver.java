/*
 * Data-set observer that, on each onChanged notification, asks AttachmentListLayout to recompute
 * the list height of the layout it was built with.
 */
package unnamed;

import android.database.DataSetObserver;

import com.synolor.pehd.widget.AttachmentListLayout;

public class AttachmentListObserver extends DataSetObserver{
    final AttachmentListLayout layout;
	public AttachmentListObserver(AttachmentListLayout itemsLayout) {
		this.layout = itemsLayout;
	}
	
	@Override
	public void onChanged() {
		AttachmentListLayout.refreshListHeight(this.layout);	
	}
}
