/*
 * Posts a recommendation request for a recipient list and reports the server's answer to the
 * callback handler. A result code of 0 sends message 1 with the server's message; any other code,
 * or a parse failure, sends message 3. The request waits for the network before the inherited
 * proxy setup runs.
 */
package unnamed;

import android.accounts.NetworkErrorException;
import android.os.Message;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class RecommendFriendTask extends HttpTask2 {

    private static final Logger LOG = Logger.create("RecommendFriend");

    public RecommendFriendTask(CallbackHandler handler,
                               String recipients) {
        super("/b/util/recommend",
              buildParams(recipients),
              handler);
    }

    private void notifySuccess(String message) {
        if (callback != null) {
            Message msg = callback.obtainMessage();
            msg.what = 1;
            msg.obj = message;
            callback.sendMessage(msg);
        }
    }

    private void notifyFailure(String message) {
        if (callback != null) {
            Message msg = callback.obtainMessage();
            msg.what = 3;
            msg.obj = message;
            callback.sendMessage(msg);
        }
    }

    /**
     * The md5 field is computed from the same stamp sent in the timestamp field, so both come from
     * one call.
     */
    private static StringEntity buildParams(final String recipients) {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("ver", "1.0"));
        params.add(new BasicNameValuePair("target_user_list", recipients));
        params.add(new BasicNameValuePair("usertype", "2"));

        String stamp = currentTimestamp();
        params.add(new BasicNameValuePair("timestamp", stamp));

        String sign = computeSign(stamp);
        params.add(new BasicNameValuePair("md5", sign));

        UrlEncodedFormEntity requestEntity = null;
        try {
            // Every Java platform must support UTF-8, so the null return is not expected here.
            requestEntity = new UrlEncodedFormEntity(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        return requestEntity;
    }

    @Override
    protected void handleStream(InputStream in, boolean gzip) {
        try {
            // The gzip flag is not used; the stream is parsed as given.
            ResultInfo rs = JsonParser.parseResult(in);
            if (rs.code == 0) {
                notifySuccess(rs.message);
            } else {
                notifyFailure(rs.message);
            }
        } catch (Exception e) {
            // Any parse error is reported as a failure with an empty message.
            notifyFailure("");
        }
    }

    @Override
    protected void configureProxy() throws NetworkErrorException {
        // Waits for the network under the tag RecommendFriend with limit 20, then runs the
        // inherited proxy setup.
        NetworkHelper.getInstance().waitForNetwork("RecommendFriend", 20);
        super.configureProxy();
    }

    /**
     * Nothing to release after the request.
     */
    @Override
    protected void onFinish() {
    }
}
