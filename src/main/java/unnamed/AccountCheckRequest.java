/*
 * Posts a form-encoded description of the device to the account lookup path and reports the
 * outcome to a callback handler. The constructor builds the body through the static prepareRequest
 * before the task exists. handleStream parses the reply and sends either message 1 carrying the
 * user id or empty message 3. configureProxy switches on the MMS data network and routes the
 * request through a fixed proxy, and onFinish switches that network off again, so the two bracket
 * one request.
 */
package unnamed;

import cn.lorronia.tool.DaConstants;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;

import com.synolor.pehd.PeApplication;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class AccountCheckRequest extends HttpTask2 {
    private static final Logger logger;

    static {
        logger = Logger.create("AccountCheck");
    }

    public AccountCheckRequest(CallbackHandler callback) {
        // prepareRequest has to be static because an argument to super(...) cannot use the
        // instance still under construction.
        super("/p/account/get", prepareRequest(), callback);
    }

    /**
     * Does nothing when no callback was given; otherwise sends a Message with what 1 and the
     * settings' userId as obj.
     */
    private void sendResult(AccountSettings info) {
        if (callback == null) {
            return;
        }
        Message msg = new Message();
        msg.what = 1;
        msg.obj = info.userId;
        callback.sendMessage(msg);
    }

    /**
     * Sends empty message 3; handleStream calls it for a nonzero result code or no account.
     */
    private void performRequest() {
        if (callback != null) {
            callback.sendEmptyMessage(3);
        }
    }

    private static StringEntity prepareRequest() {
        Display display = ((WindowManager) PeApplication.appContext.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();

        // Width and height joined by "*", e.g. 800*1280 for an 800 by 1280 display.
        String diaplayStr = display.getWidth() + "*" + display.getHeight();
        StringBuilder os_ver = new StringBuilder();
        // Gives a colon-separated string of the form ANDROID:<release>:<sdk>:<build display id>.
        os_ver.append("ANDROID").append(":").append(Build.VERSION.RELEASE).append(":")
                .append(Build.VERSION.SDK).append(":").append(Build.DISPLAY);

        // The pairs below go into the request body as UTF-8 URL-encoded form fields, in this
        // order.
        List<NameValuePair> headerList = new ArrayList<NameValuePair>();
        headerList.add(new BasicNameValuePair("ver", "1.0"));
        headerList.add(new BasicNameValuePair("phone_type", "ACH2X"));
        headerList.add(new BasicNameValuePair("client_ver", AppConstants.CLIENT_VERSION));
        headerList.add(new BasicNameValuePair("os_ver", os_ver.toString()));
        headerList.add(new BasicNameValuePair("manufactor", Build.MANUFACTURER));
        headerList.add(new BasicNameValuePair("model", Build.MODEL));
        headerList.add(new BasicNameValuePair("resolution", diaplayStr));
        headerList.add(new BasicNameValuePair("imei", PhoneHelper.getInstance().getDeviceId()));
        headerList.add(new BasicNameValuePair("imsi", PhoneHelper.getInstance().getSubscriberId()));
        headerList.add(new BasicNameValuePair("client_name", "139PushEmailHD"));
        headerList.add(new BasicNameValuePair("purpose", "release"));

        UrlEncodedFormEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(headerList, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        return entity;
    }

    @Override
    protected void handleStream(InputStream stream, boolean isResponseGzipFormat) {
        RegisterResult account = JsonParser.parseProfileResponse(stream);

        // A nonzero code or a missing account gives message 3; a found account goes to
        // sendResult.
        if (account.code != 0 || account.account == null) {
            performRequest();
        } else {
            sendResult(account.account.setting);
        }
    }

    /**
     * Throws NetworkErrorException before any proxy value is set when the MMS data network cannot
     * be enabled; otherwise uses the carrier proxy on port 80 with a connect timeout of 10000 and
     * 2 retries.
     */
    @Override
    protected void configureProxy() throws NetworkErrorException {
        if (!NetworkHelper.getInstance().enableMmsNetwork()) {
            throw new NetworkErrorException("open mms data network failed when check account");
        }
        proxyHost = DaConstants.CMWAP_PROXY_SERVER;
        proxyPort = 80;
        setConnectTimeout(10000);
        setMaxRetries(2);
    }

    @Override
    protected void onFinish() {
        NetworkHelper.getInstance().disableMmsNetwork();
    }

}
