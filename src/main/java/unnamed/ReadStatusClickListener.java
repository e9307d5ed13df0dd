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
        MailSession.getFlags(PeReaderActivity.getMessageInfo(host.activity)).removeFlag(ItemFlag.Bit16);
        MessageUtil.updateFlags(PeReaderActivity.getResolver(host.activity), MailSession.getMessageUri(PeReaderActivity.getMessageInfo(host.activity)), MailSession.getFlags(PeReaderActivity.getMessageInfo(host.activity)).getFlags(), true);
    }
}
