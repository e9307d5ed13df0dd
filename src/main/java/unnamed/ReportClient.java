/*
 * Reports device details to the account service and applies the returned flags to the root
 * account. report starts a new ReportClient thread unless the network is on the cmmail access
 * point. The constructor builds the form body with performRequest inside the HttpTask2 super call.
 * configureProxy pauses and waits for connectivity before deferring to HttpTask2, and handleStream
 * turns a successful profile response into flag updates, a refresh broadcast and callback code 13.
 */
package unnamed;

import android.accounts.NetworkErrorException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.synolor.pehd.PeApplication;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 上报设备信息。
 * 
 */
public class ReportClient extends HttpTask2 {

    private static final Logger TAG = Logger.create("ReportClient");

    private static final String NAME = "" == null ? "ReportClient" : "";

    /**
     * 创建并发起请求。
     * 
     * @param callback
     *            回调句柄。
     */
    public ReportClient(CallbackHandler callback) {
        super("/p/account/get", performRequest(), callback);
    }

    /**
     * 在新线程中发起上报请求，cmmail接入点下不上报。
     * 
     * @param callback
     *            回调句柄。
     */
    public static synchronized void report(CallbackHandler callback) {
        // Exceptions from the network check or from starting the thread are swallowed, so report
        // never throws to its caller; synchronized makes concurrent calls start threads one at a
        // time.
        try {
            if (!NetworkHelper.getInstance().isCmmail()) {
                new ReportClient(callback).start();
            }
        } catch (Exception e){
            
        }
    }

    private void setRegistered(boolean reg) {
        ContentResolver cr = PeApplication.appContext.getContentResolver();

        long accountId = AccountUtil.getRootAccountId(cr);
        // -1 means no root account, in which case no flag is written.
        if (accountId != -1L) {
            AccountUtil.setFlagOption2(cr, accountId, reg);
        }
    }

    private void setAutoSync(boolean on) {
        ContentResolver cr = PeApplication.appContext.getContentResolver();

        long accountId = AccountUtil.getRootAccountId(cr);
        if (accountId != -1L) {
            AccountUtil.setFlagValue(cr, accountId, on);
        }
    }

    /**
     * Static because it runs as an argument of super(...), before the instance exists. Example
     * fields: resolution "480*800" for a 480 by 800 display, and os_ver
     * "ANDROID:release:sdk:display" built from Build.VERSION and Build.DISPLAY.
     */
    private static StringEntity performRequest() {
        Display d = ((WindowManager) PeApplication.appContext
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        String resolution = d.getWidth() + "*" + d.getHeight();
        String osver = Build.VERSION.RELEASE;
        String sdk = Build.VERSION.SDK;
        String display = Build.DISPLAY;

        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("ver", "1.0"));
        pairs.add(new BasicNameValuePair("phone_type", "ACH2X"));
        pairs.add(new BasicNameValuePair("client_ver",
                AppConstants.CLIENT_VERSION));
        pairs.add(new BasicNameValuePair("os_ver", "ANDROID" + ":" + osver
                + ":" + sdk + ":" + display));
        pairs.add(new BasicNameValuePair("manufactor", Build.MANUFACTURER));
        pairs.add(new BasicNameValuePair("model", Build.MODEL));
        pairs.add(new BasicNameValuePair("resolution", resolution));
        pairs.add(new BasicNameValuePair("imei", PhoneHelper.getInstance()
                .getDeviceId()));
        pairs.add(new BasicNameValuePair("imsi", PhoneHelper.getInstance()
                .getSubscriberId()));
        pairs.add(new BasicNameValuePair("client_name", "139PushEmailHD"));
        pairs.add(new BasicNameValuePair("purpose", "release"));

        UrlEncodedFormEntity entity = null;
        try {
            // If UTF-8 were rejected, the exception is ignored and null is returned as the body.
            entity = new UrlEncodedFormEntity(pairs, "UTF-8");
        } catch (UnsupportedEncodingException e1) {

        }
        return entity;
    }

    @Override
    protected void onFinish() {
        // Empty override, so HttpTask2's onFinish behaviour does not run for this task.
        ;
    }

    @Override
    protected void handleStream(InputStream content, boolean isBinary) {

        RegisterResult result = JsonParser.parseProfileResponse(content);

        // Only code 0 is acted on. A bossStatus other than "reg" clears registration, and a
        // pushStatus other than "on" turns auto sync off. Then the list refresh is broadcast and
        // callback, if set, gets 13.
        if (result.code == 0) {
            if (result.account.bossStatus.equals("reg")) {
                setRegistered(true);
            } else {
                setRegistered(false);
            }

            if (result.account.pushStatus.equals("on")) {
                setAutoSync(true);
            } else {
                setAutoSync(false);
            }
            // 通知刷新邮件列表
            Intent intent = new Intent();
            intent.setAction("action_refresh_mail_list");
            PeApplication.appContext.sendBroadcast(intent);
            if (callback!=null) {
            callback.sendEmptyMessage(13);
            }
            
        }
    }

    @Override
    protected void configureProxy() throws NetworkErrorException {
        try {
            // Waits 5 seconds, then up to 20 more for a connection, before HttpTask2 sets up the
            // proxy; an interrupt only shortens the first pause.
            Thread.sleep(5 * 1000);
        } catch (InterruptedException e) {
            
        }
        NetworkHelper.getInstance().waitForNetwork("ReportClient", 20);
        super.configureProxy();
    }

}
