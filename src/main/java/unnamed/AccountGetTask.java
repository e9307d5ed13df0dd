/*
 * Background HTTP task that fetches the user's account profile over the MMS data network and, when
 * the server reports the account as registered, saves it locally. It reports back through callback
 * messages: 9 on success and 10 on any failure. configureProxy opens the MMS network before the
 * request. onFinish closes that network and, only after a successful registration, starts the
 * background mail threads. The accountRegistered flag carries the outcome from handleStream to
 * onFinish.
 */
package unnamed;

import cn.lorronia.tool.DaConstants;
import android.accounts.NetworkErrorException;
import android.os.Message;

import com.synolor.pehd.PeApplication;

import java.io.InputStream;

public class AccountGetTask extends HttpTask2 {
    private static final Logger log = Logger.create("AccountGet");
    private boolean accountRegistered;

    /**
     * The display name is set to the account itself. ssl -1, an empty fee, type 0 and the current
     * group are always stored.
     */
    public static void saveAccount(AccountSettings acc) {
        AccountConfig info = new AccountConfig();
        info.apn = acc.apn;
        info.displayName = acc.userId;
        info.inPort = acc.cmpopPort;
        info.inHost = acc.cmpopServer;
        info.outPort = acc.cmsmtpPort;
        info.outHost = acc.cmsmtpServer;
        info.password = acc.password;
        info.account = acc.userId;
        info.ssl = -1;
        info.fee = "";
        info.accountType = 0;
        info.currentGroup = 1;
        // The id returned by the save is written back into acc, so callers read it from the
        // settings object after this returns.
        acc.accountId = MailUtil.saveMessage(info);
    }

    /**
     * Posts message 9 with arg1 set to 1 when the flag is true and 0 otherwise. Without a callback
     * it does nothing.
     */
    private void sendResult(boolean paid) {
        if (this.callback == null) {
            return;
        }

        Message msg = new Message();
        msg.what = 9;
        msg.arg1 = paid ? 1 : 0;
        this.callback.sendMessage(msg);
    }

    /**
     * Every failure path in handleStream ends here, so message 10 is the single failure signal.
     */
    private void performRequest() {
        if (this.callback == null) {
            return;
        }

        this.callback.sendEmptyMessage(10);
    }

    /**
     * A nonzero code, a missing account or any status other than "reg" all produce message 10.
     * Only "reg" saves the account and sets accountRegistered.
     */
    @Override
    protected void handleStream(InputStream ins, boolean isGzip) {
        RegisterResult rl = JsonParser.parseProfileResponse(ins);

        if (rl.code != 0) {
            performRequest();
            return;
        }

        if (rl.account == null) {
            performRequest();
            return;
        }

        if (rl.account.bossStatus.equals("reg")) {
            boolean f = rl.account.bossStatus.equals("free");
            MailUtil.setFreeVersion(f);
            saveAccount(rl.account.setting);
            MailUtil.saveImsiFile(PeApplication.appContext, true);
            MailUtil.setInitial(true);
            sendResult(f);
            this.accountRegistered = true;
        } else {
            performRequest();
        }
    }

    /**
     * Throws when the MMS network can't be opened, so the request never runs without it. It then
     * routes the request through the proxy on port 80, with a 10000 ms connect timeout and 2
     * retries.
     */
    @Override
    protected void configureProxy() throws NetworkErrorException {
        NetworkHelper h = NetworkHelper.getInstance();

        boolean isSuccess = h.enableMmsNetwork();
        if (!isSuccess) {
            throw new NetworkErrorException("open mms data network failed when get account");
        }

        this.proxyHost = DaConstants.CMWAP_PROXY_SERVER;
        this.proxyPort = 80;
        setConnectTimeout(10 * 1000);
        setMaxRetries(2);
    }

    @Override
    protected void onFinish() {
        NetworkHelper h = NetworkHelper.getInstance();

        // The MMS network is released whether or not registration succeeded.
        h.disableMmsNetwork();

        if (this.accountRegistered) {
            boolean free = MailUtil.isFreeVersion();
            if (free) {
                MailUtil.startPrefetchThread();
            } else {
                MailUtil.startSendThread();
                MailUtil.startCleanupThread();
            }
        }
    }

    protected AccountGetTask() {
        super(null, null, null);
    }
}
