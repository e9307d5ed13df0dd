/*
 * Posts a URL-encoded form describing the client to the /b/client/latest path through HttpTask2,
 * and records from the reply whether a newer version exists and where to get it. configureProxy
 * switches on the NetworkHelper data network and routes through a fixed proxy on port 80, and
 * onFinish switches that network off again. The callback handler receives an empty message with
 * what 1 only after MailUtil has been updated from a reply with code 0.
 */
package unnamed;

import cn.lorronia.tool.DaConstants;
import android.accounts.NetworkErrorException;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class ActivateUserRequest extends HttpTask2 {

	private static final Logger logger = Logger.create("ActivateUser");

	public ActivateUserRequest(CallbackHandler callback) {
		super("/b/client/latest", prepareRequest(), callback);
	}

	private void performRequest() {
		if (this.callback != null)
			callback.sendEmptyMessage(1);
	}

	/**
	 * Static because it runs as an argument of the super(...) call, before any instance state
	 * exists; an UnsupportedEncodingException is swallowed and leaves the returned entity null.
	 */
	private static StringEntity prepareRequest() {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("ver", "1.0"));
		params.add(new BasicNameValuePair("phone_type", "ACH2X"));
		params.add(new BasicNameValuePair("client_ver",
				AppConstants.CLIENT_VERSION));
		params.add(new BasicNameValuePair("purpose", "release"));

		StringEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		return entity;
	}

	@Override
	protected void handleStream(InputStream content, boolean retryIfAuthFails) {
		try {
			ProfileResult result = JsonParser
					.parseSoftwareResponse(content);
			// Any code other than 0 is ignored. Any exception from parsing or from MailUtil is
			// caught and printed, so the callback is notified only on a successful reply.
			switch (result.code) {
			case 0:
				boolean newerVersion = MailUtil
						.isNewerVersion(result.info.version);
				MailUtil.setUpdate(newerVersion);

				MailUtil.setUrl(result.info.url);

				performRequest();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void configureProxy() throws NetworkErrorException {
		if (!NetworkHelper.getInstance().enableMmsNetwork()) {
			throw new NetworkErrorException(
					"open mms data network failed when activate user");
		}

		this.proxyHost = DaConstants.CMWAP_PROXY_SERVER;
		this.proxyPort = 80;
	}

	@Override
	protected void onFinish() {
		NetworkHelper.getInstance().disableMmsNetwork();
	}

	@Override
	protected String buildAuthHeader() {
		String auth = new StringBuilder().append("").append(":").append("0000")
				.toString();
		return "Basic " + ShortcutUtils.encodeString(auth);
	}

}
