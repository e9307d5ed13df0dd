/*
 * Registers the client with the server over the MMS data network and, on success, installs the
 * returned account locally. The request body is a form string built by hand from client and device
 * details. configureProxy opens the MMS network and sets a fixed proxy, and handleStream applies
 * the response. onFinish closes the network again and starts the send and cleanup threads only
 * after success. Results reach the callback as message 1, with the free flag in arg1, or as
 * message 3.
 */
package unnamed;

import cn.lorronia.tool.DaConstants;
import android.accounts.NetworkErrorException;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;

import com.synolor.pehd.PeApplication;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.entity.StringEntity;

public class RegisterAccountTask extends HttpTask2 {

    /**
     * Set only at the end of a successful handleStream; onFinish reads it.
     */
    private boolean registered = false;

    private static final Logger LOG = Logger.create("AccountRegister");

    public RegisterAccountTask(CallbackHandler handler, int flag) {
        super("/p/account/register",
              buildRegisterParams(flag),
              handler);
    }

    private static StringEntity buildRegisterParams(int flag) {
        Display display = ((WindowManager)PeApplication.appContext.
                           getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Integer width = display.getWidth();
        Integer height = display.getHeight();
        // For example, a 1280 by 800 display gives "1280*800".
        String resolution = width + "*" + height;

        String version = "1.0";
        String regno = "JHPE";
        String phoneType = "ACH2X";
        String clientVersion = AppConstants.CLIENT_VERSION;
        String osVersion = "ANDROID:" + Build.VERSION.RELEASE + ":" + Build.VERSION.SDK + ":" + Build.DISPLAY;
        String maker = Build.MANUFACTURER;
        String model = Build.MODEL;

        Date now = new Date();
        // Device local time with no zone; the suffix added below fixes the offset whatever the
        // device zone is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String regTime = format.format(now);
        // URL-encoded "+08:00" time zone suffix
        regTime += "%2B08:00";

        // Values are appended without URL encoding; only the time suffix is pre-encoded.
        StringBuilder sb = new StringBuilder();
        sb.append("ver=");
        sb.append(version);
        sb.append("&");
        sb.append("reg_code=");
        sb.append(regno);
        sb.append("&");
        sb.append("reg_time=");
        sb.append(regTime);
        sb.append("&");
        sb.append("phone_type=");
        sb.append(phoneType);
        sb.append("&");
        sb.append("client_ver=");
        sb.append(clientVersion);
        sb.append("&");
        sb.append("os_ver=");
        sb.append(osVersion);
        sb.append("&");
        sb.append("manufactor=");
        sb.append(maker);
        sb.append("&");
        sb.append("model=");
        sb.append(model);
        sb.append("&");
        sb.append("resolution=");
        sb.append(resolution);
        sb.append("&");
        sb.append("imei=");
        sb.append(PhoneHelper.getInstance().getDeviceId());
        sb.append("&");
        sb.append("imsi=");
        sb.append(PhoneHelper.getInstance().getSubscriberId());
        sb.append("&");
        sb.append("client_name=");
        sb.append("139PushEmailHD");
        sb.append("&");
        sb.append("purpose=");
        sb.append("release");
        sb.append("&");
        // flag 0 sends fee=charge and 1 sends fee=free. Any other flag sends no fee field, and the
        // body ends with "&".
        if (flag == 0) {
            sb.append("fee=");
            sb.append("charge");
        } else if (flag == 1) {
            sb.append("fee=");
            sb.append("free");
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(sb.toString());
        } catch (UnsupportedEncodingException e) {
        }
        return entity;
    }

    /**
     * Only reports failure as message 3; it sends no request.
     */
    private void performRequest() {
        if (callback != null) {
            callback.sendEmptyMessage(3);
        }
    }

    @Override
    protected void handleStream(InputStream in, boolean gzip) {
        RegisterResult rs = null;
        rs = JsonParser.parseProfileResponse(in);
        // A non-zero code or a missing account both report failure and leave registered false.
        if (rs.code != 0) {
            performRequest();
            return;
        }

        if (rs.account == null) {
            performRequest();
            return;
        }

        // Only status "reg" counts as success; any other status sends message 3.
        if (rs.account.bossStatus.equals("reg")) {
            boolean free = rs.account.bossStatus.equals("free");
            MailUtil.setFreeVersion(free);

            // 成功注册
            AccountGetTask.saveAccount(rs.account.setting);

            // AccountUtil removes its set of older accounts after the new settings are saved and
            // before the local flags are written.
            AccountUtil.deleteMail139Accounts(PeApplication.appContext.getContentResolver());

            MailUtil.saveImsiFile(PeApplication.appContext, true);
            MailUtil.setInitial(true);

            if (this.callback != null) {
                // The callback hears of success before the default folders and flags below are
                // written.
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = (free ? 1 : 0);
                this.callback.sendMessage(msg);
            }

            ContentResolver contentResolver = PeApplication.appContext.getContentResolver();
            // The option flags are written to the account saved above.
            AccountUtil.insertDefaultFolders(contentResolver, rs.account.setting.accountId);

            if (rs.account.bossStatus.equals("reg")) {
                AccountUtil.setFlagOption2(contentResolver, rs.account.setting.accountId, true);
            }

            // Push is switched on for the account only when the server reports pushStatus "on".
            if (rs.account.pushStatus.equals("on")) {
                AccountUtil.setFlagValue(contentResolver, rs.account.setting.accountId, true);
            }
            registered = true;
        } else {
            if (this.callback != null) {
                this.callback.sendEmptyMessage(3);
            }
        }
    }

    @Override
    protected void configureProxy() throws NetworkErrorException {
        // Registration needs the MMS network. If it cannot be opened, NetworkErrorException is
        // thrown and the request fails before any connection.
        boolean result = NetworkHelper.getInstance().enableMmsNetwork();
        if (!result) {
            throw new NetworkErrorException("open mms data network failed when register");
        }
        proxyHost = DaConstants.CMWAP_PROXY_SERVER;
        // Fixed proxy on port 80, a 10000 ms (10 s) connect timeout and at most 2 retries.
        proxyPort = 80;
        setConnectTimeout(10000);
        setMaxRetries(2);
    }

    @Override
    protected void onFinish() {
        // The MMS network is closed on failure as well; the send and cleanup threads start only
        // after a successful registration.
        NetworkHelper.getInstance().disableMmsNetwork();
        if (registered) {
            MailUtil.startSendThread();
            MailUtil.startCleanupThread();
        }
    }
}
