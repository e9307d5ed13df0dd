/*
 * Binds attachment rows from a cursor to list item views and keeps one row highlighted as
 * selected. Each row's checkbox mirrors the checkedIds list, and parts whose download status is 1
 * show a progress bar. newView inflates a row and stores a ContactViewHolder in its tag. bindView
 * reuses that holder, records the bound part id under a second tag, and registers a
 * ProgressHandler per downloading part so updateProgress can reach it later. setSelectedPosition
 * and setSelectedId treat an idList index as a cursor position, and the highlighted view is
 * remembered as the ListView's tag so it can be cleared.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synolor.pehd.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttachmentListAdapter extends CursorAdapter {
    
    /**
     * Maps a part id to the ProgressHandler of the row showing that part. An entry is dropped when
     * its row view is rebound, so the entries follow the recycled rows.
     */
    private Map progressHandlers = new HashMap();
    private LayoutInflater inflater;
    private ListView listView;
    private ContentResolver resolver;

    /**
     * In mode 2, bindView first takes the part from AttachmentManager. The mode is also passed to
     * the selection listener.
     */
    int mode; 
    private int selectedPosition;
    private int itemCount;
    /**
     * -1 means no selected id.
     */
    private long selectedId = -1;
    List checkedIds;
    CheckedChangeListener itemCallback;
    private List idList;
    private PairChangeListener selectionListener;

    public AttachmentListAdapter(Context context, int mode, Cursor c, List idList, List checkedList, PairChangeListener listener, 
            CheckedChangeListener callback, ListView listView) {
        super(context, c, false);
        this.mode = mode;
        inflater = LayoutInflater.from(context);
        resolver = context.getContentResolver();
        selectionListener = listener;
        this.itemCallback = callback;
        this.listView = listView;
        checkedIds = checkedList;
        this.idList = idList;
    }

    
    public int getSelectedPosition() {
        return selectedPosition;
    }
    
    /**
     * An index past the end of idList falls back to position 0 with id -1. For example, size 3 and
     * position 5 give position 0 and id -1.
     */
    public void setSelectedPosition(int selectedPosition) {
        if (idList.size() > selectedPosition) {
            this.selectedPosition = selectedPosition;
            selectedId = (Long) idList.get(selectedPosition);
        } else {
            selectedId = -1;
            this.selectedPosition = 0;
        }
    }
    
    
    /**
     * Linear search for the id. If the id is absent, selectedPosition keeps its old value while
     * selectedId still takes the new id. itemCount is refreshed to the list size as a side effect.
     */
    public void setSelectedId(long id) {
        this.selectedId = id;
        itemCount = idList.size();
        for (int i = 0; i < itemCount; i++) {
            if (( (Long) idList.get(i)).longValue() == id) {
                selectedPosition = i;
                break;
            }
        }
    }
    
    /**
     * Sends message 0 to the handler bindView registered for this part; if no row registered one,
     * the update is dropped.
     */
    public void updateProgress(MailPart part) {
        Handler h = (Handler) progressHandlers.get(part.partId);
        if (h != null) {
            h.sendEmptyMessage(0);
        }
    }
    
    public void bindView(View view, Context context, Cursor cursor) {
        int position = cursor.getPosition();
        // A recycled view still carries the id of the part it showed last. Removing that handler
        // stops progress for the old part from updating this view.
        Long prevPart = (Long) view.getTag(R.id.att_item_partid_tag);
        
        if (prevPart != null) {
            progressHandlers.remove(prevPart);
        }
        
        MailPart part = null;
        long partId = cursor.getLong(cursor.getColumnIndex("_id"));
        // 已下载列表中从 AttachmentManager 获取对象
        if (mode == 2) {
            part = AttachmentManager.getInstance(context).getById(partId);
        }
        
        // Builds the part from the cursor row when not in mode 2, or when the manager has no entry
        // for the id.
        if (part == null) {
            part = new MailPart(resolver, cursor);
        }
        
        view.setTag(R.id.att_item_partid_tag, part.partId);
        
        // The ListView's tag holds the view last highlighted. If this recycled view was that view,
        // its background is reset before rebinding.
        View selectedItem = (View) listView.getTag();
        if (selectedItem == view) {
            view.setBackgroundResource(R.drawable.mail_list_item_selector);
        }
        // The selected row notifies the listener, moves the highlight from the old view to this
        // one and records this view as the new tag.
        if (position == selectedPosition) {
            selectionListener.onValuesChanged(mode, position);
            if (selectedItem != null) {
                selectedItem.setBackgroundResource(R.drawable.mail_list_item_selector);
            }
            view.setBackgroundResource((R.drawable.mail_item_foucs));
            listView.setTag(view);
        }
        
        ContactViewHolder holder = (ContactViewHolder) view.getTag();
        
        // Gives the checkbox a fixed touch rectangle from (-10,-20) to (10,20) in this view's
        // coordinates.
        view.setTouchDelegate(new TouchDelegate(new Rect(-10, -20, 10, 20), holder.checkBox));
        
        holder.icon.setImageResource(AttachmentUtil.getMimeCategory(part.mimeType, part.fileName));
        // The listener is cleared before setChecked so that restoring the state from checkedIds
        // does not fire the listener from an earlier binding.
        holder.checkBox.setOnCheckedChangeListener(null);
        if (checkedIds.contains(part.partId)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.checkBox.setOnCheckedChangeListener(new SelectionListener(this, part, partId, holder));
        holder.title.setText(part.fileName);
        String showSize = "";
        
        showSize = AttachmentUtil.formatFileSize(part.size);
        
        // The detail line is the size, a comma, then the formatted date; for example it starts
        // with "1.50MB,".
        holder.detail.setText(showSize + "," + AttachmentUtil.formatDate("yy/MM/dd  HH:mm", part.date));
        // Status 1 shows progress and registers a handler, while 0 and 2 both reset and hide the
        // bar and text. Any other status leaves the holder as it was last bound.
        int status = part.getDownloadStatus();
        if (status == 1) {
            int percent = part.getPercent();
            String percentText = part.getPercentText();
            progressHandlers.put(part.partId, new ProgressHandler(this, holder, part));
            holder.progressBar.setProgress(percent);
            holder.subtitle.setText(percentText);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.subtitle.setVisibility(View.VISIBLE);
        } else if (status == 0) {
            holder.progressBar.setProgress(0);
            holder.subtitle.setText("");
            holder.progressBar.setVisibility(View.GONE);
            holder.subtitle.setVisibility(View.GONE);
        } else if (status == 2) {
            holder.progressBar.setProgress(0);
            holder.subtitle.setText("");
            holder.progressBar.setVisibility(View.GONE);
            holder.subtitle.setVisibility(View.GONE);
        }
    }
    
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The holder is created once per inflated view and kept in its tag, where bindView reads
        // it back.
        View view = inflater.inflate(R.layout.pe_att_manager_item, null);
        ContactViewHolder holder = new ContactViewHolder();
        
        holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        holder.icon = (ImageView) view.findViewById(R.id.icon);
        holder.detail = (TextView) view.findViewById(R.id.info);
        holder.title = (TextView) view.findViewById(R.id.name);
        holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
        holder.subtitle = (TextView) view.findViewById(R.id.progress_tv);
        view.setTag(holder);
        return view;
    }
    
}
