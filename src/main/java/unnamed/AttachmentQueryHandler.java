package unnamed;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

import java.util.Iterator;

/**
 * Loads one tab's attachment ids in the background. The query token is the tab number, so each
 * tab's query lands on its own state.
 */
public class AttachmentQueryHandler extends AsyncQueryHandler
{
  final PeAttachmentManagerActivity activity;

  public AttachmentQueryHandler(PeAttachmentManagerActivity activity,
      ContentResolver cr) {
    super(cr);
    this.activity = activity;
  }

  @Override
  protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
    AttachmentManagerState tabState = null;

    synchronized (PeAttachmentManagerActivity.getLock(activity)) {
      // A closing activity takes no new cursor, so the cursor is closed here rather than handed
      // on.
      if (PeAttachmentManagerActivity.isClosing(activity)) {
        if (cursor != null) {
          cursor.close();
        }
        return;
      }
      
      tabState = PeAttachmentManagerActivity.getTab(activity, token);
      
      // The id list is rebuilt from scratch. A null cursor leaves it empty, which then clears
      // every selection below.
      tabState.pendingItems.clear();

      if (cursor != null) {
        while (cursor.moveToNext()) {
          Long id =
              cursor.getLong(cursor.getColumnIndex("_id"));
          tabState.pendingItems.add(id);
        }
      }

      // drop selections that are no longer in the result
      Iterator it = tabState.selectedItems.iterator();
      while (it.hasNext()) {
        Long id = (Long) it.next();
        if (tabState.pendingItems.contains(id)) {
          continue;
        }
        it.remove();
      }
    }
    
    // The cursor swap runs outside the lock. The selection bar is refreshed only when this tab is
    // the one on screen.
    tabState.adapter.changeCursor(cursor);
    tabState.loader.swapCursor(cursor);
    tabState.cursor = cursor;
    
    if (tabState.position == PeAttachmentManagerActivity.getCurrentTab(activity)) {
      PeAttachmentManagerActivity.updateSelectionUiFor(activity, PeAttachmentManagerActivity.getCurrentTab(activity));
    }
  }
}
