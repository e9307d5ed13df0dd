/*
 * Base thread for one HTTP exchange against a fixed host and port, with retry and error reporting.
 * run sets an optional proxy, then performRequest builds a fresh client and request and executes
 * it. The response goes to handleResponse, which records the ETag, the Content-Range and whether
 * the body is an octet stream, then hands the body to the subclass's handleStream. Send failures
 * are retried after a 10 second pause and handling failures at once. Both paths share one attempt
 * counter, and once it is spent the error goes to the callback's onError. Range fields and the
 * partial/resume flags must be set before start, because prepareRequest reads them on every
 * attempt.
 */
package unnamed;

import cn.lorronia.tool.DaConstants;
import android.accounts.NetworkErrorException;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.synolor.pehd.PeApplication;

import java.io.InputStream;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public abstract class HttpTask2 extends Thread
{
	private static final Logger LOG = Logger.create("HttpTask");

	private String                   url;
	private AbstractHttpEntity       body;
	/**
	 * Receives onError after the last failed attempt. It may be null, in which case failures are
	 * dropped.
	 */
	protected CallbackHandler              callback;

	protected String                 serverHost = "api.example";
	protected int                    serverPort = 8090;
	private boolean                  post;

	/**
	 * retryCount starts at 1, counts attempts and is shared by both retry paths. With maxRetries
	 * 3, a request is tried at most three times before onError.
	 */
	private int                      maxRetries = 3;
	private int                      retryCount = 1;

	protected String                 proxyHost;
	protected int                    proxyPort;

	/**
	 * When both partial and resume are set, partial takes precedence; see prepareRequest.
	 */
	private boolean                  partial = false;
	/**
	 * Set once any response declares application/octet-stream and never cleared, so it stays true
	 * for later attempts of the same task.
	 */
	private boolean 				 octetStream = false;
	private boolean                  resume = false;
	private String                   etag;
	private String                   offset = "0";
	private String                   rangeStart = "0";
	/**
	 * Empty by default, which yields an open-ended "bytes=start-" Range header when resuming.
	 */
	private String                   rangeEnd = "";
	private String                   totalLength;
	private String                   contentRange;

	private String                   username;
	private String                   password;
	
	protected abstract void handleStream(InputStream body, boolean octetStream) throws Exception;
	
	/**
	 *  connect timeout in milliseconds.
	 */
	private int                      connectTimeout = 20000;

	/** socket timeout in milliseconds */
	private int                      socketTimeout = 30000;


	private DefaultHttpClient        httpClient = null;
	private HttpRequest              request = null;
	private HttpHost                 proxy = null;
	private HttpHost                 target = null;

	/**
	 * Defaults to POST.
	 */
	public HttpTask2(String url, AbstractHttpEntity body,
			CallbackHandler callback)
	{
		this(url, body, callback, true);
	}

	public HttpTask2( String url, AbstractHttpEntity body,
			CallbackHandler callback, boolean post )
	{
		initialize(url, body, callback, post);
	}

	/**
	 * Computes the signature for API HTTP requests: a lower-case hash of the
	 * user id and a salt.
	 * 
	 * @param userId
	 *            an account name
	 * @return the signature (hash)
	 */
	protected static String computeSign(String userId)
	{
		String $key = userId + "SIGN_SALT_PLACEHOLDER";
		return ShortcutUtils.md5Hex($key).toLowerCase(Locale.ENGLISH);
	}

	/**
	 * Returns the current time formatted as yyyyMMddHHmmss.
	 * 
	 * @return the timestamp
	 */
	protected static String currentTimestamp()
	{
		return DateFormat.format("yyyyMMddHHmmss", new Date()).toString();
	}


	/**
	 * Handles failures while executing the request. Trace with maxRetries 3: the first send fails,
	 * retryCount goes from 1 to 2, the thread sleeps 10 s and a second attempt runs. If that
	 * fails, the count goes to 3 and a third attempt runs. A third failure finds 3 < 3 false and
	 * calls onError. An interrupt during the sleep is printed and the retry proceeds at once. Each
	 * retry calls performRequest recursively, adding one stack frame per attempt.
	 */
	private void retryAfterDelay(Exception e)
    {
        closeClient();

        if (retryCount < maxRetries)
        {
            retryCount++;

            try
            {
                sleep(10000L);
            }
            catch (InterruptedException interruptedexception)
            {
                interruptedexception.printStackTrace();
            }

            performRequest();
        }
        else if (callback != null)
        {
            callback.onError(e);
        }
    }
	
	/**
	 * Stores the request parameters and lowers the thread priority.
	 */
	private void initialize( String url, AbstractHttpEntity body,
			CallbackHandler callback, boolean post )
	{
		this.url = url;
		this.body = body;
		this.callback = callback;
		this.setPriority(MIN_PRIORITY);
		this.post = post;
	}

	private void notifyError(Throwable e )
	{
		if ( callback != null )
		{
			callback.onError(e);
		}
	}
	
	/**
	 * Content-Type, ETag and Content-Range are matched by exact, case-sensitive name. For ETag and
	 * Content-Range, the last header element seen wins.
	 */
	private void handleResponse(HttpResponse response) throws Exception
	{
		HttpEntity body = response.getEntity();
		Header[] headers = response.getAllHeaders();

		for(int i = 0; i < headers.length; i++){
			if(headers[i].getName().equals("Content-Type")){				
				HeaderElement[] headerEls = headers[i].getElements();
				for (int j = 0;j < headerEls.length; j++){
					if(headerEls[j].getName().equals("application/octet-stream")){
					 octetStream = true;
					}
				}
			}

			if(headers[i].getName().equals("ETag")){
				HeaderElement[] headerEls = headers[i].getElements();
				for ( int j = 0;j < headerEls.length; j++)
					setEtag(headerEls[j].getName());
			}

			if(headers[i].getName().equals("Content-Range")){
				HeaderElement[] headerEls = headers[i].getElements();
				for ( int j = 0;j < headerEls.length; j++)
					setContentRange(headerEls[j].getName());			
			}

		} 		
		
		handleStream(body.getContent(), octetStream);
		
    }
	
	/**
	 * Handles failures while handling the response. It uses the same counter as retryAfterDelay
	 * but retries immediately, without the pause.
	 */
	private void retry(Exception exception)
	{
		closeClient();
		if (retryCount < maxRetries)
		{
			retryCount++;
			performRequest();
		}
		else if (callback != null)
		{
			callback.onError(exception);
		}
	}
	
	// Builds, sends and handles the request; failures are retried or reported.
	private void performRequest()
	{
		// Setup failures are reported at once and never retried, unlike failures in the two later
		// stages.
		try
		{
			prepareRequest();
		}
		catch (Throwable e)
		{
			notifyError(e);
			return;
		}

		HttpResponse response = null;
		try
		{
			response = sendRequest();
		}
		catch (Exception exception)
		{
			retryAfterDelay(exception);
			return;
		}

		try
		{
			handleResponse(response);
		}
		catch (Exception exception)
		{
			retry(exception);
			return;
		}

		// Reached only on success; the failure paths close the client inside retry or
		// retryAfterDelay.
		closeClient();
	}
	
	private void prepareRequest()
	{
		// A new client is built for every attempt; closeClient tears it down so the next attempt
		// starts fresh.
		httpClient = new DefaultHttpClient();

		if ( proxyHost != null )
		{
			proxy = new HttpHost( proxyHost, proxyPort );
			httpClient.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy );
		}

		httpClient.getParams().setIntParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout );
		httpClient.getParams().setIntParameter(
				CoreConnectionPNames.SO_TIMEOUT, socketTimeout );

		// The request goes to serverHost:serverPort through execute(target, request). Subclasses
		// may change those protected fields before start.
		target = new HttpHost( serverHost, serverPort );
		if ( post )
		{
			request = new HttpPost(url);
			((HttpPost)request).setEntity(body);

		}
		else
		{
			request = new HttpGet( url );
		}

		// Example with rangeStart "0", rangeEnd "99" and totalLength "1000": partial sends
		// "X-Storage-Content-Range: bytes 0-99/1000" with an octet-stream content type. Resume
		// instead sends "Range: bytes=0-99", with "If-Range" set to the stored ETag.
		if (partial){
			request.addHeader("X-Storage-Content-Range","bytes "+getRangeStart()+"-"+getRangeEnd()+"/"+getTotalLength());
			System.out.println("bytes "+getRangeStart()+"-"+getRangeEnd()+"/"+getTotalLength());
			request.setHeader("Content-Type","application/octet-stream");
		}else if(resume){
			request.setHeader("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");
			request.addHeader("If-Range", getEtag());
			request.addHeader("Range","bytes="+getRangeStart()+"-"+getRangeEnd());
			System.out.println("bytes "+getRangeStart()+"-"+getRangeEnd()+"/"+getTotalLength());
		}else{
			request.setHeader("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");
		}
		
		// The Authorization header is added only when buildAuthHeader returns a non-empty string.
		String authStr = buildAuthHeader();
		
		if(authStr.length() > 0)
		    request.addHeader("Authorization", authStr);        
	}

	private HttpResponse sendRequest() throws Exception
	{
		return httpClient.execute(target, request);
	}
	
	/**
	 * The null check makes repeat calls do nothing. Clearing the fields lets prepareRequest
	 * rebuild everything for the next attempt.
	 */
	private void closeClient()
	{
		if ( httpClient != null )
		{
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
			request = null;
			proxy = null;
			target = null;
		}
	}
	
	public String getContentRange() {
		return contentRange;
	}
	
	public void setConnectTimeout(int connectTimeoutMilliSeconds) {
		connectTimeout = connectTimeoutMilliSeconds;
	}

	public void setCallback(CallbackHandler callback) {
		this.callback = callback;
	}

	public void setContentRange(String contentRange) {
		this.contentRange = contentRange;
	}

	public void setPartial(boolean partial) {
		this.partial = partial;
	}
	public String getEtag() {
		return etag;
	}
	public void setEtag(String etag) {
		this.etag = etag;
	}
	public void setResume(boolean resume) {
		this.resume = resume;
	}
	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}
	public String getRangeStart() {
		return rangeStart;
	}
	public void setRangeStart(String rangeStart) {
		this.rangeStart = rangeStart;
	}

	public String getRangeEnd() {
		return rangeEnd;
	}
	public void setRangeEnd(String rangeEnd) {
		this.rangeEnd = rangeEnd;
	}

	public String getTotalLength() {
		return totalLength;
	}
	public void setTotalLength(String totalLength) {
		this.totalLength = totalLength;
	}

	public boolean isResume() {
		return resume;
	}
		
	/**
	 * When NetworkHelper reports cmwap, requests go through DaConstants.CMWAP_PROXY_SERVER on port
	 * 80. Otherwise proxyHost keeps its current value.
	 */
	protected void configureProxy() throws NetworkErrorException{
		if(NetworkHelper.getInstance().isCmwap()){
			proxyHost = DaConstants.CMWAP_PROXY_SERVER;
			proxyPort = 80;
		}
	}

	/**
	 * Hook called after performRequest returns, including when it ended by reporting an error. It
	 * is empty by default.
	 */
	protected void onFinish(){
	}

	/**
	 * Prefers the username and password fields, returning "AuthCode " plus
	 * ShortcutUtils.encodeString("user:pass"). Otherwise it scans the accounts provider for the
	 * first userName ending in the fixed domain suffix. It drops everything from "@" on, so
	 * "alice@…" becomes "alice", and returns "Basic " plus the encoded "alice:password". No
	 * matching row gives "", as does any exception during the query.
	 */
	protected String buildAuthHeader()
    {
        String authStr = "";
        if(!TextUtils.isEmpty(username) && ! TextUtils.isEmpty(password)){
            String text = username+":"+password;
            authStr = "AuthCode "+ShortcutUtils.encodeString(text);
            return authStr;
        }     
        Cursor c = null;
        try {
            Uri uri = AccountsProvider.getAccountsUri();
            c = PeApplication.appContext.getContentResolver().query(uri, null,null, null, null);
            while (c.moveToNext()) {               
                String userName = c.getString(c.getColumnIndex("userName"));
                if(!userName.endsWith("@139.com")){
                    continue;
                }
                int index = userName.indexOf("@");
                if(index != -1){
                    userName = userName.substring(0, index);
                }
                String password = c.getString(c.getColumnIndex("password"));
                String text = userName+":"+password;
                authStr = "Basic "+ShortcutUtils.encodeString(text);
                break;
            }
        }
        catch (Exception e) { 
            e.printStackTrace();
            return "";
        }
        finally
        {
            if (c != null)
                c.close();
        }
        
        return authStr;
    }
	
	@Override
	public void run()
	{
		// A configureProxy failure skips the request entirely and goes straight to onError.
		try
		{
			configureProxy();
			performRequest();
			onFinish();
		}
		catch(Exception exception)
		{
			if(callback != null)
				callback.onError(exception);
		}
	}
}
