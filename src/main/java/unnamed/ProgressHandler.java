package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * 进度更新处理者（附件列表行）。一旦附件下载有进度，更新该行的进度条和百分比。
 */
class ProgressHandler extends Handler {

	final AttachmentListAdapter adapter;

	final ContactViewHolder holder;

	final MailPart part;

	ProgressHandler(AttachmentListAdapter adapter, ContactViewHolder holder, MailPart part) {
		this.adapter = adapter;
		this.holder = holder;
		this.part = part;
	}

	@Override
	public void handleMessage(Message msg) {
		holder.progressBar.setProgress(part.getPercent());
		holder.subtitle.setText(part.getPercentText());
	}
}
