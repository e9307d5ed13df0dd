/*
 * Builds one pager page per attachment row of a cursor, each showing an icon, name, size and date,
 * a progress area and six action buttons whose visibility follows the attachment's download
 * status. Pages of attachments with status 1 register a ProgressHandler2 under the part id, so
 * notifyPartChanged can reach that page later, and destroyItem drops the registration. The cursor
 * is read and replaced only under lock, and swapCursor closes the old one. Since every page
 * reports POSITION_NONE, any data change rebuilds all pages.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeAttachmentManagerActivity;

import java.util.HashMap;
import java.util.Map;

public class AttachmentPagerAdapter extends PagerAdapter {

    private Cursor cursor;
    private LayoutInflater inflater;
    private AttachmentManager manager;
    /**
     * Maps a part id (Long) to the ProgressHandler2 of the page now showing that part; it holds
     * entries only for pages built with status 1.
     */
    private Map handlersByPart = new HashMap();
    /**
     * Zero-length array used only as a monitor guarding cursor across swapCursor, getCount and
     * instantiateItem.
     */
    private byte[] lock = new byte[0];
    final PeAttachmentManagerActivity activity;

    public AttachmentPagerAdapter(PeAttachmentManagerActivity activity, Context context, Cursor cursor) {
        this.activity = activity;
        
        this.cursor = cursor;
        this.inflater = LayoutInflater.from(context);
        this.manager = AttachmentManager.getInstance(context);
    }

    public void swapCursor(Cursor cursor) {
        // Skips an identical cursor; otherwise the close below would close the cursor being
        // installed.
        if (this.cursor != cursor) {
            synchronized (lock) {
                if (this.cursor != null) {
                    this.cursor.close();
                }

                this.cursor = cursor;
                notifyDataSetChanged();
            }
        }
    }

    public void notifyPartChanged(MailPart info) {
        // A part with no registered page has no handler, and then nothing is sent; otherwise
        // message 0 goes to that page's handler.
        Handler handler = (Handler) handlersByPart.get(Long.valueOf(info.partId));

        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    // 销毁位于第position位置的条目
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View item = (View) object; // 需要删除的条目
        // The part id tag set in instantiateItem; it is null for a view that never got one, and
        // then no handler is removed.
        Long tag = (Long) item.getTag(R.id.att_item_partid_tag);

        if (tag != null) {

            // 取消监听：主要是监听附件下载的进度
            handlersByPart.remove(tag);
        }
        // 从当前容器中删除指定位置的条目
        container.removeView(item);
    }

    @Override
    public int getCount() {
        synchronized (lock) {
            if (cursor == null) {
                return 0;
            } else {
                return cursor.getCount();
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and recreate all pages on
        // notifyDataSetChanged, so swapCursor shows the new rows.
        return POSITION_NONE;
    }

    // 返回一个给定位置第条目对象，需要在适配器第在这个方法中吧这个条目对象添加给容器
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        synchronized (lock) {
            // Moving and reading the cursor under lock keeps swapCursor from closing or replacing
            // it mid-read.
            cursor.moveToPosition(position);

            // 创建一个条目对象
            View convertView = inflater.inflate(R.layout.pe_att_manager_detail, null);

            ItemViewHolder vh = new ItemViewHolder(this);
            vh.icon = ((ImageView) convertView.findViewById(R.id.icon));
            vh.title = ((TextView) convertView.findViewById(R.id.name));
            vh.container = ((LinearLayout) convertView.findViewById(R.id.progress_ll));
            vh.progressBar = ((ProgressBar) convertView.findViewById(R.id.progress));
            vh.subtitle = ((TextView) convertView.findViewById(R.id.progress_tv));
            vh.status = ((TextView) convertView.findViewById(R.id.info));
            vh.primaryButton = ((Button) convertView.findViewById(R.id.download));
            vh.secondaryButton = ((Button) convertView.findViewById(R.id.open));
            vh.thirdButton = ((Button) convertView.findViewById(R.id.open_mail));
            vh.fourthButton = ((Button) convertView.findViewById(R.id.send));
            vh.fifthButton = ((Button) convertView.findViewById(R.id.cancel));
            vh.sixthButton = ((Button) convertView.findViewById(R.id.remove));

            long index = cursor.getLong(cursor.getColumnIndex("_id"));
            // Uses the manager's MailPart for this row id when it has one, otherwise builds one
            // from the current row. The part id of the result is then stored as the page tag for
            // destroyItem.
            MailPart att = manager.getById(index);

            if (att == null) {
                att = new MailPart(PeAttachmentManagerActivity.contentResolverOf(this.activity), cursor);
            }

            // 记录标签
            convertView.setTag(R.id.att_item_partid_tag, Long.valueOf(att.partId));

            int value = AttachmentUtil.getMimeCategory(
                            att.contentType, att.fileName);

            vh.icon.setImageResource(value);

            vh.title.setText(att.fileName);

            // Every button carries the MailPart, so the single shared click listener can tell
            // which attachment was acted on.
            vh.primaryButton.setTag(att);
            vh.secondaryButton.setTag(att);
            vh.thirdButton.setTag(att);
            vh.fourthButton.setTag(att);
            vh.fifthButton.setTag(att);
            vh.sixthButton.setTag(att);

            // Status decides which buttons are visible, by view id. Status 1 shows open_mail and
            // cancel with the progress area; 0 shows download and open_mail; 2 shows open,
            // open_mail, send and remove. Any other status leaves the layout's defaults.
            int status = att.getDownloadStatus();
            if (status == 1) {
                vh.container.setVisibility(View.VISIBLE);
                vh.progressBar.setProgress(att.getPercent());
                vh.subtitle.setText(att.getPercentText());
                vh.status.setText(AttachmentUtil.formatFileSize(att.size) +
                                "，" + AttachmentUtil.formatDate("yy/MM/dd  HH:mm", att.date));

                vh.primaryButton.setVisibility(View.GONE);
                vh.secondaryButton.setVisibility(View.GONE);
                vh.thirdButton.setVisibility(View.VISIBLE);
                vh.fourthButton.setVisibility(View.GONE);
                vh.fifthButton.setVisibility(View.VISIBLE);
                vh.sixthButton.setVisibility(View.GONE);

                // handler, 下载进度
                ProgressHandler2 ppl = new ProgressHandler2(this, vh, att);
                // Overwrites any earlier handler for the same part id, so only the newest page
                // gets notifyPartChanged.
                handlersByPart.put(Long.valueOf(att.partId), ppl);

            } else if (status == 0) {
                vh.progressBar.setVisibility(View.GONE); // 设置成不可见
                vh.subtitle.setVisibility(View.GONE);

                // 恢复到进度条的状态
                vh.progressBar.setProgress(0);
                vh.subtitle.setText("");
                vh.status.setText(AttachmentUtil.formatFileSize(att.size) +
                        "，" + AttachmentUtil.formatDate("yy/MM/dd  HH:mm", att.date));

                vh.primaryButton.setVisibility(View.VISIBLE); // 可见
                vh.secondaryButton.setVisibility(View.GONE);
                vh.thirdButton.setVisibility(View.VISIBLE);
                vh.fourthButton.setVisibility(View.GONE);
                vh.fifthButton.setVisibility(View.GONE);
                vh.sixthButton.setVisibility(View.GONE);
            } else if (status == 2) {
                vh.progressBar.setVisibility(View.GONE); // 设置进度条不可见
                vh.subtitle.setVisibility(View.GONE);

                // Progress is set to complete even though the bar is hidden.
                vh.progressBar.setProgress(100);
                vh.subtitle.setText("100%");
                vh.status.setText(AttachmentUtil.formatFileSize(att.size) +
                        "，" + AttachmentUtil.formatDate("yy/MM/dd  HH:mm", att.date));

                vh.primaryButton.setVisibility(View.GONE);
                vh.secondaryButton.setVisibility(View.VISIBLE);
                vh.thirdButton.setVisibility(View.VISIBLE);
                vh.fourthButton.setVisibility(View.VISIBLE);
                vh.fifthButton.setVisibility(View.GONE);
                vh.sixthButton.setVisibility(View.VISIBLE);

            }

            vh.primaryButton.setOnClickListener(PeAttachmentManagerActivity.getActionClickListener(this.activity));

            vh.secondaryButton.setOnClickListener(PeAttachmentManagerActivity.getActionClickListener(this.activity));

            vh.thirdButton.setOnClickListener(PeAttachmentManagerActivity.getActionClickListener(this.activity));

            vh.fourthButton.setOnClickListener(PeAttachmentManagerActivity.getActionClickListener(this.activity));

            vh.fifthButton.setOnClickListener(PeAttachmentManagerActivity.getActionClickListener(this.activity));

            vh.sixthButton.setOnClickListener(PeAttachmentManagerActivity.getActionClickListener(this.activity));

            // The pager expects the page to be added to container here; the same view is returned
            // as the page key that isViewFromObject checks.
            container.addView(convertView); // 将创建的条目对象，加入到容器中，添加到最后面
            return convertView;
        }

    }

    // 判断view和object的对应关系
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
