/*
 * Sends user feedback text to /b/util/feedback through HttpTask2 as a signed form body, and
 * reports the server's answer to an optional callback handler. The body is built once, during
 * construction. handleStream parses the reply and posts message 1 with the server message when the
 * code is 0, and message 3 with it otherwise. Before the proxy is set up, configureProxy waits for
 * the network through NetworkHelper.
 */
package unnamed;

import android.accounts.NetworkErrorException;
import android.os.Message;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class FeedbackSendRequest extends HttpTask2 {
	private static final Logger LOG = Logger.create("FeedbackSend");

	/**
	 * Create a new transport.
	 * 
	 * @param callback
	 *            If non-null completion status is posted via its handler.
	 */
	public FeedbackSendRequest(CallbackHandler callback, String feedback) {
		// buildParams is static because it runs before super() completes and so cannot use
		// instance state.
		super("/b/util/feedback", buildParams(feedback), callback);
	}

	private void notifySuccess(String result) {
		// With a null callback the result is not reported at all.
		if (callback != null) {
			Message m =
					callback.obtainMessage();
			m.what = 1;

			m.obj = result;

			callback.sendMessage(m);
		}

	}

	private void notifyFailure(String msg) {

		if (callback != null) {
			Message m =
					callback.obtainMessage();
			m.what = 3;

			m.obj = msg;

			callback.sendMessage(m);
		}
	}

	/**
	 * Builds the form-encoded request body.
	 */
	private static StringEntity buildParams(String feedback) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ver", "1.0"));
		params.add(new BasicNameValuePair("text", feedback));
		params.add(new BasicNameValuePair("usertype", "2"));
		// The same timestamp is sent as a field and passed to computeSign, so the md5 field is
		// tied to that timestamp.
		String timestamp = currentTimestamp();
		params.add(new BasicNameValuePair("timestamp", timestamp));
		String sign = computeSign(timestamp);
		params.add(new BasicNameValuePair("md5", sign));
		StringEntity entity = null;

		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {

		}
		return entity;

	}

	@Override
	protected void handleStream(InputStream stream,
			boolean isLengthDefined) {
		// Any nonzero code counts as failure, and both paths carry r.message as the Message obj.
		ResultInfo r = JsonParser.parseResult(stream);
		if (r.code == 0) {
			notifySuccess(r.message);
		} else {
			notifyFailure(r.message);
		}
	}

	@Override
	protected void configureProxy() throws NetworkErrorException {
		// waiting for the network to get ready if necessary
		NetworkHelper.getInstance().waitForNetwork("FeedbackSend", 20);

		super.configureProxy();
	}

	@Override
	protected void onFinish() {
		// dummy.
	}
}
