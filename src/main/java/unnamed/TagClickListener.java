package unnamed;

import android.view.View;

/**
 * Click listener that reads the FolderSummaryItem stored as the view's tag and hands it to the
 * owning adapter's callback. If no callback is set, the click is ignored.
 */
class TagClickListener implements View.OnClickListener {
    final FolderListAdapter owner;

    TagClickListener(FolderListAdapter mailAdapter) {
        this.owner = mailAdapter;
    }

    @Override
    public void onClick(View v) {
        // The tag must be a FolderSummaryItem, or this cast throws.
        FolderSummaryItem holder = (FolderSummaryItem)v.getTag();
        if (this.owner.callback != null) {
            this.owner.callback.onResult(holder);
        }

    }
}
