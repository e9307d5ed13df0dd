/*
 * Click handler bound to one list row. It looks up that row's map in the adapter's items and hands
 * the row's filePath value to the adapter's listener.
 */
package unnamed;

import android.view.View;

import java.util.HashMap;

class AttachmentItemClickListener implements View.OnClickListener {
    final BackupListAdapter2 holder;
    final int position;

    AttachmentItemClickListener(BackupListAdapter2 backupListAdapter2, int i) {
        holder = backupListAdapter2;
        position = i;
    }

    @Override
    public void onClick(View view) {
        // The position is fixed when the listener is built, so at click time the items must still
        // hold a map with a filePath key at that index.
        this.holder.listener.onFilePicked(((HashMap) this.holder.items.get(this.position)).get("filePath").toString());
    }
}
