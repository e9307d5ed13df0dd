package unnamed;

import cn.lorronia.tool.DaConstants;
import android.accounts.NetworkErrorException;
import android.os.Message;

import cn.lorronia.tool.networks.NetworkConnectivityHelper;

import com.synolor.pehd.PeApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Fetches the charge page over port 80 through a fixed proxy, after the MMS data network has been
 * opened.
 */
public class ChargeRequestTask extends HttpTask2
{
  private static final Logger logger = Logger.create("ChargeRequestTask");

  public ChargeRequestTask(CallbackHandler callback)
  {
    super("/b/charge/get?format=html", null, callback, false);
    this.serverPort = 80;
  }

  private String readResponse(InputStream is) {
    try {
      StringBuilder sb = new StringBuilder();
      BufferedReader reader =
        new BufferedReader(new InputStreamReader(is, "UTF-8"));
      String line = null;
      while (true) {
        line = reader.readLine();
        if (line == null) {
          break;
        }
        // Lines are rejoined with CRLF, whatever the response's own line endings were.
        sb.append(line).append("\r\n");
      }
      reader.close();
      is.close();
      String response = sb.toString();
      // A page containing "<go href" is a forward page, not the expected content. It fails the
      // request and reaches the caller unchecked.
      if (response.contains("<go href")) {
        throw new Exception("cmcc onenterforward page");
      }
      return response;
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  private void sendResult(String result) {
    if (this.callback != null) {
      Message msg = Message.obtain();
      // Code 1 carries the page text in obj. Without a callback the result is dropped.
      msg.what = 1;
      msg.obj = result;
      this.callback.sendMessage(msg);
    } else {
      return;
    }
  }

  @Override
  protected void handleStream(InputStream responseStream, boolean digestRemoved) {
	  sendResult(readResponse(responseStream));
  }

  @Override
  protected void configureProxy() throws NetworkErrorException {
    // The request fails when the MMS network cannot be opened. onFinish closes it again.
    if (!NetworkConnectivityHelper.getInstance(PeApplication.appContext)
        .openDataNetworkMMS()) {
      throw new NetworkErrorException(
          "open mms data network failed when request charge.");
    }

    this.proxyHost = DaConstants.CMWAP_PROXY_SERVER;
    this.proxyPort = 80;
  }

  @Override
  protected void onFinish() {
    NetworkConnectivityHelper.getInstance(PeApplication.appContext)
        .closeDataNetworkMMS();
  }

  // rethrows any throwable, checked ones included, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // The cast is unchecked, so the original throwable itself is thrown. The return type only lets
    // callers write "throw".
    throw (T) thrown;
  }
}
