/*
 * Hands a byte array, wrapped as an HTTP entity, to HttpTask2 together with a URL that carries
 * ver, rid and cid parameters, then reads the JSON reply. A result of "0" sends the server's
 * offset to the extra handler as message 2 under "upload_offset"; any other result sends an empty
 * message 3 to the callback handler.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;

import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

public class UploadTask extends HttpTask2 {

	private static final Logger log = Logger.create("");
	private static final String TAG = "" + UploadTask.class.getName();

	private Handler handler;

	public UploadTask(String url, CallbackHandler callback, byte[] data, String rid, String cid, Handler handler) {
		super(buildUrl(url, rid, cid), createEntity(data), callback, true);
		this.handler = handler;
	}

	/**
	 * For example, buildUrl("u", "r1", "c1") gives "u?ver=1.0&rid=r1&cid=c1".
	 */
	public static String buildUrl(String url, String rid, String cid) {
		StringBuilder sb = new StringBuilder();
		sb.append(url).append("?");
		sb.append("ver=1.0");

		sb.append("&rid=").append(rid);
		sb.append("&cid=").append(cid);

		return sb.toString();
	}

	/**
	 * If building the entity throws, the stack trace is printed and null is returned.
	 */
	public static AbstractHttpEntity createEntity(byte[] data) {
        ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return entity;
    }

	@Override
	protected void handleStream(InputStream stream, boolean isLong) {
		try {
			JSONObject jSO = TextHelper.readJson(stream);
			if (jSO == null) {
				return;
			}

			// getString throws JSONException when result, msg or offset is missing, and the catch
			// below rethrows it unchecked.
			String rec = jSO.getString("result");
			jSO.getString("msg");

			if (rec.equals("0")) {
				String offset = jSO.getString("offset");
				Message m = new Message();
				m.what = 2;
				Bundle b = new Bundle();
				b.putString("upload_offset", offset);
				m.setData(b);
				handler.sendMessage(m);
			} else {
				Message m = new Message();
				m.what = 3;
				callback.sendMessage(m);
			}

		} catch (Exception e) {
            throw sneakyThrow(e);
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
