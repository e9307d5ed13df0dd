package unnamed;

import android.content.Context;

import com.synolor.pehd.PeApplication;

/**
 * 开户（注册）完成后延时发送发件箱中等待发送的邮件。
 * 注册期间使用彩信接入点，结束时才切回数据网络，所以先等待网络恢复，再为每个发信账号启动发件箱发送任务
 * （发件箱为空的账号由MailTaskDispatcher.fetchMessages自行跳过）。
 */
public class DelayedSendThread extends Thread {
    private static final Logger logger = Logger.create("DelayedSendThread");

    /** 等待数据网络恢复的时间 */
    private static final long SEND_DELAY = 10 * 1000L;

    @Override
    public void run() {
        try {
            Thread.sleep(SEND_DELAY);
        } catch (InterruptedException e) {
            return;
        }

        Context context = PeApplication.getAppContext();
        try {
            MailAccount[] accounts = AccountUtil.getAccounts(context.getContentResolver());
            for (int i = 0; i < accounts.length; i++) {
                MailTaskDispatcher.getInstance(context).fetchMessages(null, accounts[i].getId(), false);
            }
        } catch (Exception e) {
            logger.error("DelayedSendThread", "send outbox failed: " + e);
        }
    }
}
