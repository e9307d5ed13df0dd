/*
 * Handler that refreshes one attachment row: whatever message arrives, it copies the task's
 * current percentage into the holder's progress bar and its percent text into the subtitle.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * 进度更新处理者。一旦附件下载有进度，发送消息，更新下载的进度条界面。
 * 
 */
class ProgressHandler2 extends Handler {

    final ItemViewHolder holder;

    final AttachmentPagerAdapter outer;

    final MailPart task;

    ProgressHandler2(AttachmentPagerAdapter outer,ItemViewHolder holder, MailPart task) {
        this.outer = outer;
        this.holder = holder;
        this.task = task;

    }

    @Override
    public void handleMessage(Message msg) {
        holder.progressBar.setProgress(task.getPercent());
        holder.subtitle.setText(task.getPercentText());
    }
}
