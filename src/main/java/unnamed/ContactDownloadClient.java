/*
 * Downloads a file named by a resource id and writes it to filePath, either whole or one
 * Content-Range chunk at a time. The constructor hands the built URL and handler2 to HttpTask2.
 * When the response arrives, handleStream sends a binary body to saveFile, or to appendChunk when
 * isResume is true, and parses any other body as a JSON error. Success and chunk progress go to
 * the mHandler receiver as what 3 or 5 with a Bundle, while errors go to the callback handlers as
 * codes 3, 7 or 8.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.json.JSONObject;

public class ContactDownloadClient extends HttpTask2 {

    private static final Logger TAG = Logger.create("ContactDownLoad");

    /**
     * Receiver of the completion (3) and next-chunk (5) messages, each carrying a Bundle.
     */
    private  Handler handler;
    private  String filePath;

    /**
     * 保存之用。
     */
    private CallbackHandler callback3;

    /**
     * 创建并发起请求。
     * 
     * @param url
     *            请求地址
     * @param handler2
     *            管理者使用的回调。
     * @param rid
     *            请求的资源ID
     * @param mHandler
     *            下载结果的接收者。
     * @param filePath
     *            文件保存路径。
     */
    public ContactDownloadClient(String url, CallbackHandler handler2,
            String rid, Handler mHandler,String filePath) {
        super(buildUrl(url, rid), null, handler2, false);
        // 保存参数之
        this.callback3 = handler2;
        this.handler = mHandler;
        this.filePath = filePath;
       
    }

    /**
     * 构造URL。
     * 
     * @param url
     * @param rid
     * @return
     */
    public static String buildUrl(String url, String rid) {

        // Example: url "/c/get" and rid "42" give "/c/get?ver=1.0&rid=42"; rid is appended as
        // given, without URL encoding.
        return url + "?ver=1.0" + "&rid=" + rid;
    }
    /**
     * 读取联系人的文件流，
     * 然后把文件从服务器端保存到本地上
     * @param inputStream
     */
    private void saveFile(InputStream inputStream) {
        
        // Full downloads start from an empty file: missing parent directories are created and an
        // existing file is deleted before writing.
        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fos = null;
        
        try {
            fos = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buf)) != -1) {
                fos.write(buf,0,len);
            }
            fos.flush();
            fos.close();
            
            // mHandler gets what 3, with the saved path under "download_filepath", only after the
            // whole stream is written. On a read or write exception that message is skipped and
            // the callback receives 3 instead.
            Message msg = new Message();
            msg.what = 3;
            // 保存路径
            Bundle bundle = new Bundle();
            bundle.putString("download_filepath", file.getPath());
            msg.setData(bundle);
            handler.sendMessage(msg);

        }catch (Exception e){
            callback.sendEmptyMessage(3);
            return;
        }

          finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 分段保存文件：按Content-Range的起始位置写入，并通知是否还有后续分段。
     */
    private void appendChunk(InputStream inputStream) {
        // Parses a header such as "bytes 0-1023/4096": start is the text between the space and
        // '-', end is between '-' and '/', and sum is after '/'. All three go through
        // Integer.valueOf, so offsets must fit in an int.
        String contentRange = this.getContentRange();
        int temp = contentRange.indexOf("-");
        String start = contentRange.substring(contentRange.indexOf(" ") + 1,
                contentRange.indexOf("-"));
        String end = contentRange.substring(contentRange.indexOf("-") + 1,
                contentRange.indexOf("/"));
        String sum = contentRange.substring(contentRange.indexOf("/") + 1);
        boolean firstLoad = false;
        // Only the chunk starting at 0 recreates the file; later chunks reuse it, and mode "rw"
        // creates it if it is missing.
        if (start.equals("0")) {
            firstLoad = true;
        }

        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        if (file.exists() && firstLoad) {
            file.delete();
        }

        if (firstLoad) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            // Seeking to start puts each chunk at its own offset, so a chunk starting at 1024
            // lands at byte 1024 whatever was written before.
            raf.seek(Integer.valueOf(start));
            byte[] buf = new byte[1024];
            int len;

            // the whole range, 1 KB at a time
            while ((len = inputStream.read(buf)) != -1) {
                raf.write(buf, 0, Integer.valueOf(String.valueOf(len)));
            }

            raf.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        catch (Exception e) {
            callback.sendEmptyMessage(3);
        }  finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
            
            Message msg = new Message();

            // With "bytes 0-1023/4096", 1023+1 is not 4096, so what is 5 and the Bundle carries
            // etag, end and sum for the next request. For "bytes 1024-4095/4096", 4095+1 equals
            // 4096, so what is 3.
            if (Integer.valueOf(end) + 1 == Integer.valueOf(sum)) {
                msg.what = 3;
            } else {
                msg.what = 5;
            }

            Bundle bundle = new Bundle();
            bundle.putString("etag", getEtag());
            bundle.putString("end", end);
            bundle.putString("sum", sum);
            msg.setData(bundle);
            handler.sendMessage(msg);
    }

    @Override
     protected void handleStream(InputStream content, boolean isBinary)
    {//isBinary为true时保存文件，否则解析错误信息

        if (isBinary) {
            if (!this.isResume()) {
                saveFile(content);

            } else {
                appendChunk(content);
            }
        }
         else {
            // 普通请求错误
            JSONObject jo = null;
            String result = null;
            Message message = Message.obtain();
            try {
                jo = TextHelper.readJson(content);
                result = jo.getString("result");
                jo.getString("msg");
                
            } catch (Exception e) {               
            }
            if (jo!=null) {
                // A JSON result of "-2" maps to 8; any other result, or a body that failed to
                // parse, maps to 7.
                if (result.equals("-2")) {
                    message.what = 8;
                }else{
                    message.what = 7;
                }
                callback3.sendMessage(message);
            } else {
                message.what = 7;
                callback3.sendMessage(message);
            }     
            return;
        }
    }

}
