/*
 * Requests the latest client version from /b/client/latest through HttpTask2, using a signed form
 * body built at construction. On a code 0 reply it stores in MailUtil whether the returned version
 * is newer, along with the download url. Then, success or not, it posts empty message 1 to the
 * optional callback. Before connecting it waits for the network through NetworkHelper.
 */
package unnamed;

import android.accounts.NetworkErrorException;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Asks the server for the latest client version.
 */
public class UpgradeCheckRequest extends HttpTask2{
	private static final Logger LOG = Logger.create("");

	/**
	 * Create a new transport.
	 * 
	 * @param callback If non-null completion status is posted via its handler.
	 */
	public UpgradeCheckRequest(CallbackHandler callback) {
		// prepareRequest is static because it runs before super() completes and cannot use
		// instance state.
		super("/b/client/latest", prepareRequest(), callback);
	}
	
	/**
	 * Posts empty message 1 to the callback when one is set; the message carries no result, since
	 * the result is kept only through MailUtil.setUpdate and setUrl.
	 */
	private void performRequest() {
		if(callback!=null) {
			callback.sendEmptyMessage(1);
		}
	}

	/**
	 * Builds the form-encoded request body.
	 */
	private static StringEntity prepareRequest() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		
		params.add(new BasicNameValuePair("ver", "1.0"));
		params.add(new BasicNameValuePair("phone_type", "ACH2X"));
		params.add(new BasicNameValuePair("client_ver", AppConstants.CLIENT_VERSION));
		params.add(new BasicNameValuePair("purpose", "release"));
		params.add(new BasicNameValuePair("usertype", "2"));
		// The timestamp is sent as a field and also passed to computeSign, so md5 depends on it.
		String timestamp = currentTimestamp();
		params.add(new BasicNameValuePair("timestamp", timestamp));
		String sign = computeSign(timestamp);
		params.add(new BasicNameValuePair("md5", sign));
        StringEntity entity = null;

        try {
            entity = new UrlEncodedFormEntity(params,"UTF-8");

        } catch (UnsupportedEncodingException e) {

        }
        return entity;
		
	}
	
	@Override
	protected void handleStream(InputStream stream,
			boolean isLengthDefined) {
		ProfileResult r = JsonParser.parseSoftwareResponse(stream);
		// A nonzero code leaves the stored update flag and url unchanged, but the callback is
		// still notified.
		if(r.code == 0) {
			MailUtil.setUpdate(MailUtil.isNewerVersion(r.info.version));
			MailUtil.setUrl(r.info.url);
		}
		performRequest();
	}

	@Override
	protected void configureProxy() throws NetworkErrorException {
		// waiting for the network to get ready if necessary
		NetworkHelper.getInstance().waitForNetwork("UpgradeCheck", 20);
		
		super.configureProxy();
	}

	@Override
	protected void onFinish() {
		// dummy.
	}
}
