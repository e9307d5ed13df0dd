/*
 * Dispatches messages for ContactBackupModel2 by their what code. Codes 0 and 2 upload a chunk
 * from the upload_offset string, and 1 uploads from offset "0". Code 3 sends a what-5 message to
 * the model's callback, and 4 prints download_fail. Code 5 downloads a chunk using the end, etag
 * and sum strings.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class UploadHandler extends Handler{
	final ContactBackupModel2 outer;
	
	UploadHandler(ContactBackupModel2 outer) {
		this.outer=outer;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			String offset = msg.getData().getString("upload_offset");
			outer.uploadChunk(offset);
			break;
		case 2:
			String ofset1 = msg.getData().getString("upload_offset");
			outer.uploadChunk(ofset1);
			break;
		case 1:
			outer.uploadChunk("0");
			break;
		case 3:
			Message msgg=new Message();
			msgg.what=5;
			outer.callback.sendMessage(msgg);
			break;
		case 4:
			String downfail = msg.getData().getString("download_fail");
			System.out.println("msgg" + downfail);
			break;
		case 5:
			Bundle bundle = msg.getData();
			String etag = bundle.getString("etag");
			String end = bundle.getString("end");
			String sum = bundle.getString("sum");
			outer.downloadChunk(end, etag, sum);
		}
	}
}
