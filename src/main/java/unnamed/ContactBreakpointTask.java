/*
 * Sends a GET whose query string carries an offset and a size, then turns the server's JSON reply
 * into a Handler message. HttpTask2 runs the request on its own thread and hands the body to
 * handleStream. A result of "0" or "-100" is sent to the handler passed in; "-2" and every other
 * result code go to the callback. Exceptions thrown while parsing go back to HttpTask2, which
 * retries or reports them.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;

import org.json.JSONObject;

public class ContactBreakpointTask extends HttpTask2
{
    private static final Logger LOG = Logger.create("ContactBreakPoint");
    private static final String TAG = ContactBreakpointTask.class.getName();

    private Handler handler;
    private CallbackHandler callback2;
    public ContactBreakpointTask(String url, CallbackHandler callback,String offset, String fileSize, Handler handler)
    {
        super(buildUrl(url, offset, fileSize), null, callback, false);
        this.callback2 = callback;
        this.handler = handler;     
    }
    
    /**
     * Example: buildUrl("base", "10", "200") returns "base?ver=1.0&rid=10&cid=200". The values are
     * appended without URL encoding, so they must already be query-safe.
     */
    public static String buildUrl(String url, String offset, String fileSize)
    {
        String newUrl = url+"?ver=1.0&rid="+offset+"&cid="+fileSize;
        return newUrl;
    }
    @Override
    protected void handleStream(InputStream dataStream, boolean octetStream) throws Exception
    {
        try{
            // A null JSON result sends no message at all.
            JSONObject json = TextHelper.readJson(dataStream);
            if(json != null){
                // JSONObject.getString throws when a key is absent. A reply lacking result or msg
                // therefore fails here, before any message is sent, and the exception reaches
                // HttpTask2's retry path.
                String responseCode = json.getString("result");
                String errMsg = json.getString("msg");
                Message message = Message.obtain();

                // With what 0, this branch passes the server's offset under "upload_offset". Only
                // this branch reads "offset", so replies with other codes need not include it.
                if(responseCode.equals("0")){
                    String offset = json.getString("offset");                   
                    message.what = 0;
                    Bundle b = new Bundle();
                    b.putString("upload_offset", offset);
                    message.setData(b);
                    handler.sendMessage(message);
                }else if(responseCode.equals("-100")){
                    message.what = 1;
                    handler.sendMessage(message);
                }else if(responseCode.equals("-2")){
                    message.what = 8;
                    callback2.sendMessage(message);
                }else{
                    message.what = 7;
                    callback2.sendMessage(message);
                }
            }
        }catch(Exception e){
            // Rethrown unchanged so that HttpTask2.performRequest sees the failure and retries the
            // request.
            throw e;
        }
    }
}
