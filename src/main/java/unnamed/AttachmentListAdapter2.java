/*
 * Builds the attachment rows for AttachmentListLayout in one of two forms, chosen by the layout's
 * mode. Mode 0 gives an edit row with a delete control. Mode 1 gives a download row whose icon,
 * progress and buttons follow each MailPart's download status. updateDownloadStatus changes the
 * status on matching parts and calls notifyDataSetChanged, so getView rebuilds every row from the
 * parts. Click handling stays in the layout's listeners and in AttachmentDeleteClickListener; the
 * rows only tag their views so those listeners can find the row or the part.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.widget.AttachmentListLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class AttachmentListAdapter2 extends ArrayAdapter {
    HashMap itemMap = new HashMap();
    /**
     * One listener is shared by every row's delete control; it finds the row from the Integer
     * position tag set in bindEditItem.
     */
    private final View.OnClickListener deleteClickListener = new AttachmentDeleteClickListener(this);
    final AttachmentListLayout layout;
    private final LayoutInflater inflater;
    /**
     * Holds -1 until updateDownloadStatus records the id of the last part it was given.
     */
    private long currentPartId = -1;

    public AttachmentListAdapter2(AttachmentListLayout attachmentListLayout, Context context, ArrayList arrayList) {
        super(context, R.layout.mail_attachment_item, arrayList);
        this.layout = attachmentListLayout;
        // The string "layout_inflater" is the platform's layout inflater service name; getView
        // uses this inflater for every row.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    /**
     * A non-null file name picks the icon, even an empty one; only a null name falls back to an
     * extension derived from the MIME type.
     */
    private final int getIconResource(String mimeType, String fileName) {
        return fileName != null ? FileIconResolver.getIconResId(fileName) : FileIconResolver.getIconResId(FileIconResolver.getExtension(mimeType));
    }

    private void bindEditItem(int i, View view) {
        LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.att_info_layout);
        TextView deleteView = (TextView) view.findViewById(R.id.delete);
        // Touches inside the fixed rectangle from x 556 to 600 and y 0 to 50, in the row's pixel
        // coordinates, are passed to the delete control, which enlarges its tap area.
        view.setTouchDelegate(new TouchDelegate(new Rect(556, 0, 600, 50), deleteView));
        // The info area and the delete control both carry the row position as an Integer, because
        // the layout's item listener and the delete listener are shared and must read it from the
        // view.
        infoLayout.setTag(Integer.valueOf(i));
        deleteView.setTag(Integer.valueOf(i));
        deleteView.setOnClickListener(this.deleteClickListener);
        infoLayout.setOnClickListener(AttachmentListLayout.getItemClickListener(this.layout));
    }

    private void bindDownloadItem(int i, View view) {
        MailPart mailPart = (MailPart) getItem(i);
        // The row index is written onto the part itself, so a listener that receives the part
        // through a view tag also knows which row it came from.
        mailPart.position = i;
        TextView cancelView = (TextView) view.findViewById(R.id.downloadcancel);
        TextView openView = (TextView) view.findViewById(R.id.open);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.downloadprogress);
        ImageView statusView = (ImageView) view.findViewById(R.id.icon_status);
        TextView nameView = (TextView) view.findViewById(R.id.name);
        TextView sizeView = (TextView) view.findViewById(R.id.size);
        TextView progressView = (TextView) view.findViewById(R.id.progress);
        nameView.setTag(mailPart);
        // Flag value 8 is the platform's underline flag. setFlags replaces every paint flag, so
        // anti-aliasing has to be switched on again on the next line.
        nameView.getPaint().setFlags(8);
        nameView.getPaint().setAntiAlias(true);
        cancelView.setTag(mailPart);
        cancelView.setOnClickListener(AttachmentListLayout.getButtonClickListener(this.layout));
        openView.setTag(mailPart);
        openView.setOnClickListener(AttachmentListLayout.getButtonClickListener(this.layout));
        nameView.setOnClickListener(AttachmentListLayout.getButtonClickListener(this.layout));
        int downloadStatus = mailPart.getDownloadStatus();
        // Status 2 shows the finished icon and an Open button with black text. Status 1 shows the
        // progress bar, the percent text and a Cancel button. Status 0 shows a Start button with
        // no status icon. Any other status keeps only the blue text and the layout's defaults.
        if (downloadStatus == 2) {
            statusView.setImageResource(R.drawable.icon_download_finish);
            openView.setText(R.string.attachment_open);
            openView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
            nameView.setTextColor(-16777216);
            sizeView.setTextColor(-16777216);
        } else {
            nameView.setTextColor(-16776961);
            sizeView.setTextColor(-16776961);
            if (downloadStatus == 1) {
                statusView.setImageResource(R.drawable.icon_download_start);
                progressBar.setProgress(mailPart.getPercent());
                progressView.setVisibility(View.VISIBLE);
                progressView.setText(mailPart.getPercentText());
                cancelView.setText(R.string.attachment_cancel);
                cancelView.setVisibility(View.VISIBLE);
                openView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else if (downloadStatus == 0) {
                statusView.setImageDrawable(null);
                progressBar.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                cancelView.setVisibility(View.VISIBLE);
                openView.setVisibility(View.GONE);
                cancelView.setText(R.string.attachment_start);
            }
        }
        // This check runs after the status branches and overrides them. For a part whose message
        // is in a folder of type 3 and whose flag is unset, the row always shows Open, whatever
        // its download status.
        if (MailFolders.getFolderType(AttachmentListLayout.getHostContext(this.layout).getContentResolver(), mailPart.getMessageId()) == 3 && mailPart.isFlagUnset()) {
            openView.setText(R.string.attachment_open);
            openView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            nameView.setTextColor(-16777216);
            sizeView.setTextColor(-16777216);
        }
    }

    /**
     * Every part with a matching partId is updated, not only the first. notifyDataSetChanged then
     * makes the list call getView again, so the new status shows up in bindDownloadItem.
     */
    public void updateDownloadStatus(long partId, int status) {
        this.currentPartId = partId;
        for (int i = 0; i < getCount(); i++) {
            if (Long.valueOf(((MailPart) getItem(i)).partId).longValue() == partId) {
                ((MailPart) getItem(i)).downloadStatus = status;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MailPart mailPart = (MailPart) getItem(i);
        // A new view is inflated on each call and the recycled view passed in is not reused, so no
        // state from an earlier row can carry over.
        if (AttachmentListLayout.getMode(this.layout) == 0) {
            view = this.inflater.inflate(R.layout.mail_attachment_item, viewGroup, false);
        } else if (AttachmentListLayout.getMode(this.layout) == 1) {
            view = this.inflater.inflate(R.layout.mail_attachment_item_download, viewGroup, false);
        } else {
            view = this.inflater.inflate(R.layout.mail_attachment_item, viewGroup, false);
        }
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(getIconResource(mailPart.mimeType, mailPart.fileName));
        TextView textView = (TextView) view.findViewById(R.id.name);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // A null or empty file name shows the default attachment name instead of a blank label.
        if (!TextUtils.isEmpty(mailPart.fileName)) {
            textView.setText(mailPart.fileName);
        } else {
            textView.setText(R.string.attachment_default_name);
        }
        ((TextView) view.findViewById(R.id.size)).setText(AttachmentUtil.formatFileSize(Integer.valueOf(String.valueOf(mailPart.size)).intValue()));
        // Mode 0 gets the edit binding; every other mode goes through the download binding.
        if (AttachmentListLayout.getMode(this.layout) == 0) {
            bindEditItem(i, view);
        } else {
            bindDownloadItem(i, view);
        }
        return view;
    }
}
