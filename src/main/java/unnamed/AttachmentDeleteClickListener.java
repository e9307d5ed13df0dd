package unnamed;

import android.view.View;

/**
 * 编辑状态下附件条目的删除按钮，按钮的tag为条目位置。
 */
public class AttachmentDeleteClickListener implements View.OnClickListener {
    final AttachmentListAdapter2 adapter;

    public AttachmentDeleteClickListener(AttachmentListAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof Integer) {
            this.adapter.layout.removeAttachment(((Integer) tag).intValue());
        }
    }
}
