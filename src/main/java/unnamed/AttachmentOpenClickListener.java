package unnamed;

import android.view.View;

import com.synolor.pehd.widget.AttachmentListLayout;

/**
 * 编辑状态下点击附件条目打开该附件，条目的tag为其位置。
 */
public class AttachmentOpenClickListener implements View.OnClickListener {
	final AttachmentListLayout layout;

	public AttachmentOpenClickListener(AttachmentListLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View view) {
		layout.openAttachment(((Integer) view.getTag()).intValue());
	}
}
