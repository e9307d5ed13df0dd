package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.PeReaderActivity;

class ReadStatusClickListener implements DialogInterface.OnClickListener
{

    final PeReaderPageListener host;

    ReadStatusClickListener(final PeReaderPageListener pageListener) {
        host=pageListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MailSession.getMessage(PeReaderActivity.getMessageInfo(host.activity)).addFlag(ItemFlag.Bit16);
        MessageUtil.markAsRead(PeReaderActivity.getResolver(host.activity), MailSession.getFolderId(PeReaderActivity.getMessageInfo(host.activity)), MailSession.getMessage(PeReaderActivity.getMessageInfo(host.activity)).getId(), true);
    }
}
