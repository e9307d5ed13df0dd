/*
 * Sends the collected usage statistics to the server in one HTTP POST, then reschedules the next
 * attempt based on the result. The constructor builds the query URL and the JSON body before the
 * base task runs, and configureProxy chooses either a plain wait for the network or an MMS data
 * connection through a proxy. handleStream parses the reply and, on result 0, stores the next
 * report window, clears the gathered data and sets mDataReportSuccess. onFinish reads that flag to
 * choose an hourly retry, a one-day give-up or no action. The times live in DaUtil under
 * "start_time" and "end_time", and DataReportTimeTask.initAlarm turns "end_time" into the next
 * alarm.
 */
package cn.lorronia.tool.protocal;

import cn.lorronia.tool.DaConstants;
import android.accounts.NetworkErrorException;
import android.content.Context;

import cn.lorronia.tool.DaUtil;
import cn.lorronia.tool.Log;
import cn.lorronia.tool.networks.NetworkConnectivityHelper;
import cn.lorronia.tool.networks.ProtocolHandler;
import cn.lorronia.tool.timetask.DataReportTimeTask;
import cn.lorronia.tool.util.DataAnalyseAgent;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;

import unnamed.HttpTask2;

public class DataReport extends HttpTask2{

	private static final boolean DBG = false;
	private static final String TAG = "DataReport::";
	/**
	 * Path relative to the server; buildURL appends the query string.
	 */
	private static final String URL = "/s/util/statistics";
	private Context mContext;
	/**
	 * Set only by handleStream on a result-0 reply; onFinish reads it to tell success from failure
	 * and then resets it.
	 */
	private boolean mDataReportSuccess = false;
	
	public DataReport(ProtocolHandler handler, Context con) {
		super(buildURL(URL,con), buildDataReportRequestData(con), handler);
		// Overrides the port after the base constructor has run, so requests go to port 80.
		this.serverPort = 80;
		mContext = con;
	}
	
	@Override
	protected void configureProxy() throws NetworkErrorException {
		// A readable phone number selects the ordinary data path. Without one, the request goes
		// through the MMS data network, which onFinish closes again under the same test.
		if(DaUtil.getPhoneNum(mContext) != null){
			NetworkConnectivityHelper.getInstance(mContext).waitForNetworkReady(
					"DataReport", 20);
		}else{
			// no sim card: go through the mms data network and its proxy
			if(NetworkConnectivityHelper.getInstance(mContext).openDataNetworkMMS()){
			}
			else{
				throw new NetworkErrorException("open mms data network failed when get account");
			}
			// Applied only on the MMS path: a 10-second connect timeout, two retries and a fixed
			// proxy on port 80.
			setConnectTimeout(10 * 1000);
			setMaxRetries(2);
			proxyHost = DaConstants.CMWAP_PROXY_SERVER;
			proxyPort = 80;
		}
	}
	
	@Override
	protected void onFinish() {
		// Closes the MMS network that configureProxy opened, using the same no-phone-number
		// condition.
		if(DaUtil.getPhoneNum(mContext) == null){
			NetworkConnectivityHelper.getInstance(mContext).closeDataNetworkMMS();
		}
		
		// Cleared so the flag describes only the run that just ended.
		if(mDataReportSuccess){
			mDataReportSuccess = false;
		}
		else{
			// reportFail and increase fail count
			DaUtil.saveFailTimes(mContext);
			// The failure is recorded first, so this read already counts the current one. A count
			// below 2 earns an hourly retry; otherwise the whole period restarts.
			int nFailCount = DaUtil.getFailTimes(mContext);
			
			if(nFailCount < 2){
				Log.d(TAG,"DataReport failed and will try in one hour.........");
				
				long preReportTime = DaUtil.getReportTime(mContext, "end_time");
				
				long next_time;
				// The retry is based on the stored "end_time": an end_time of 10:00 gives 11:00,
				// or 11:01 in test mode, and initAlarm then schedules from that value.
				if(preReportTime > 0){
					// one hour after the pre time
					next_time = preReportTime + 3600000L;
					if(DataAnalyseAgent.getInstance().isTest()) next_time += 60000L;
				}
				else{
					// no end_time stored: one hour after current time
					next_time = System.currentTimeMillis() + 3600000L;
				}
				
				// setting alarm for next time to report data;
				DaUtil.saveReportTime(mContext, "end_time", next_time);
				DataReportTimeTask.getInstance(mContext).initAlarm();					
			}
			else{
				// start again a whole new period for report;
				Log.d(TAG,"DataReport failed and give up today.........");
				
				// clear data files and shared preferences files
				DaUtil.clearDataAfterReport(mContext);
				
				// Gives up for this period: collected data is discarded, the next report moves one
				// day past the old "end_time" (or 24 hours from now), "start_time" restarts and
				// the fail count returns to 0.
				long next_time;
				long preReportTime = DaUtil.getReportTime(mContext, "end_time");
				if(preReportTime > 0){
					// one day after the pre time
					next_time = preReportTime + 86400000L;

				}
				else{
					// no end_time stored: 24 hours after current time
					next_time = System.currentTimeMillis() + 86400000L;
				}
				DaUtil.saveReportTime(mContext, "end_time", next_time);
				DaUtil.saveReportTime(mContext, "start_time", System.currentTimeMillis());
				DaUtil.saveFailTimes(mContext, 0);
				
				DataReportTimeTask.getInstance(mContext).initAlarm();
				
			}
			
		}

		
	}

	
	private void reportError() {
	}

	@Override
	protected void handleStream(InputStream input, boolean octetStream)throws Exception {

		// A non-zero result leaves all stored times untouched, so mDataReportSuccess stays false
		// and onFinish treats the run as failed.
		DaUtil.ReportResponse rsp = DaUtil.parseDataReportResponseData(input);

		if(rsp.result != 0){
			reportError();
		}

		else{
			long next_time;
			
			long start_time = System.currentTimeMillis();
			DaUtil.saveReportTime(mContext, "start_time", start_time);
			
			int next_days = rsp.nextReport;
			// The server's day count sets the next window. A negative value becomes 1 day, while 0
			// is kept and puts end_time at the current time; nextReport 3 gives start_time +
			// 259,200,000 ms.
			if(next_days < 0) next_days = 1;
			next_time = start_time + 24L * 60 * 60 * 1000 * next_days;
			
			
			DaUtil.saveReportTime(mContext, "end_time", next_time);
			
			DaUtil.saveReportTime(mContext, "start_time", System.currentTimeMillis());
			
			// setting alarm for next time to report data;
			DataReportTimeTask.getInstance(mContext).initAlarm();
			
			
			// clear data files and shared preferences files
			DaUtil.clearDataAfterReport(mContext);
			// Resetting the fail count after a success means the next failure again starts with
			// hourly retries.
			DaUtil.saveFailTimes(mContext, 0);
			
			mDataReportSuccess = true;
		}
	
	}

	/**
	 * Serialises DaUtil's JSON report as a UTF-8 string body. If composing the JSON or creating
	 * the entity throws, the error is printed and null is returned.
	 */
	private static StringEntity buildDataReportRequestData(Context con) {
		StringEntity stringEntity = null;
		
		try {
			
			String reportData = DaUtil.composeJsonData(con).toString();
			
			stringEntity = new StringEntity(reportData, "UTF-8");
			
		} catch (JSONException e) {
			
			e.printStackTrace();
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			
			e.printStackTrace();
		}
		
		
		return stringEntity;
	}

	/**
	 *  ver	协议版本v1.0
		cellphone	手机号
		token	计算公式：
		MD5 cellphone+salt
		取hash值的中段16位
		phone_type	手机类型
		client_name	注册应用名
		client_ver	端版本号
	 */
	private static String buildURL(String baseurl , Context con){
		// Builds baseurl plus a six-parameter query. Without a phone number, cellphone and token
		// both stay "0"; otherwise token is getMD5Str of the number followed by the salt string.
		StringBuffer sbf = new StringBuffer();
		
		String ver = "1.0";
		String cellphone = "0";
		String token = "0";
		if(DaUtil.getPhoneNum(con) != null){
			cellphone = DaUtil.getPhoneNum(con);
			token = getMD5Str(cellphone+"YOUR_TOKEN_SALT");
		}
		String phone_type = "AC20X";
		String client_name = "139PE";
		String client_ver = DaUtil.getClientVersion(con);
		
		sbf.append(baseurl).append("?");

		sbf.append("ver=").append(ver);
		sbf.append("&cellphone=").append(cellphone);
		sbf.append("&token=").append(token);
		sbf.append("&phone_type=").append(phone_type);
		sbf.append("&client_name=").append(client_name);
		sbf.append("&client_ver=").append(client_ver);
		
		return sbf.toString();
	}

	/**
	 * Returns 16 upper-case hex digits taken from the middle of the MD5 digest of the string's
	 * UTF-8 bytes.
	 */
	private static String getMD5Str(String str) {

		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {

		} catch (UnsupportedEncodingException e) {

		}

		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// Pads each byte to two hex digits, so 0x0A becomes "0a" rather than "a". This keeps
			// the string at 32 characters so the substring offsets line up.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}

		// Keeps characters 8 through 23 of the 32-digit hex string, giving 16 digits, then
		// upper-cases them.
		return md5StrBuff.substring(8, 24).toString().toUpperCase();
	}	

}
