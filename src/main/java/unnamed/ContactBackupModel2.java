/*
 * Uploads a file in resumable form and downloads a resume file back in fixed ranges. startBackup
 * must run first: it stores the session id, the file path and the file's MD5 key, then starts a
 * task on the breakpoint path that carries them. uploadChunk and downloadChunk then reuse that
 * stored state. Each of them builds a network task bound to the callback and to the UploadHandler
 * built around this model, and starts it. On mobile data an upload sends one 5120-byte slice per
 * call instead of the whole file.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class ContactBackupModel2 {
    private String sessionId;
    private String filePath;
    /**
     * This handler is passed to every task the model creates, and it is built in the constructor
     * around this model.
     */
    private Handler handler;
    /**
     * Set by startBackup from the file's MD5, and sent with every breakpoint and upload request.
     */
    private String uploadKey;
    /**
     * Starts at 0 and then holds the last position given to uploadChunk.
     */
    private int offset;
    /**
     * When true, each uploadChunk call sends at most 5120 bytes, starting at the given position.
     */
    private boolean useGprs;
    CallbackHandler callback;
    private Context context;
    private static final String TAG = ContactBackupModel2.class.getName() + "";
    private static final Logger LOG = Logger.create("ContactBackUpModel");

    public ContactBackupModel2(Context context, CallbackHandler callback, boolean useGprs) {
        super();
        this.offset = 0;
        this.callback = callback;
        this.context = context;
        this.useGprs = useGprs;
        this.handler = new UploadHandler(this);
    }

    /**
     * position, the server's absolute offset, becomes offset, and when offset equals the file length, message 4 reports
     * completion. A non-numeric position throws here before any other check.
     */
    final void uploadChunk(String position) {
        UploadTask task = null;
        File file = new File(this.filePath);
        this.offset = Integer.parseInt(position);
        Message message = new Message();
        // An offset equal to the file length sends only message 4 and starts no task. An empty
        // file therefore completes at offset "0".
        if (((long) this.offset) == file.length()) {
            message.what = 4;
            this.callback.sendMessage(message);
        } else if (Integer.valueOf(position).intValue() <= file.length() && (file.exists()) && (file.isFile())) {
            if (!this.useGprs) {
                try {
                    // Without mobile data, the whole file is read into memory from its start and
                    // sent in one request.
                    FileInputStream stream = new FileInputStream(file);
                    task = new UploadTask("/e/storage/upload", this.callback, ShortcutUtils.readStream(stream), this.sessionId, this.uploadKey, this.handler);
                } catch (Exception e) {
                    // If the read fails, task stays null and the block at the end starts nothing.
                    LOG.warn(TAG, "ContactBackUpModel  read file wrong");
                }
            } else {
                // On mobile data the file is sent in 5120-byte chunks starting at the given position
                try {
                    System.out.println("shu ju fen duan shang chuang");
                    RandomAccessFile chunkFile = new RandomAccessFile(file, "rw");
                    byte[] buffer = new byte[5120];
                    long read;
                    try {
                        chunkFile.seek(((long) Integer.valueOf(position).intValue()));
                        // read is the number of bytes actually filled, from 1 to 5120, or -1 at
                        // end of file. The finally block closes the file before the task is built.
                        read = ((long) chunkFile.read(buffer));
                    } finally {
                        chunkFile.close();
                    }
                    // A result of -1 means there is nothing past the position, so no task is
                    // built.
                    if (read != -1) {
                        task = new UploadTask("/e/storage/upload", this.callback, Arrays.copyOf(buffer, (int) read), this.sessionId, this.uploadKey, this.handler);
                        task.setRangeStart(position);
                        // The range end is the position plus the bytes read. For example, position
                        // 10240 with 5120 bytes read gives the range 10240 to 15360.
                        task.setRangeEnd(String.valueOf(read + ((long) Integer.valueOf(position).intValue())));
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    LOG.warn(TAG, "ContactBackUpModel read file wrong gprs");
                }
            }

            // Both branches mark the task partial and send the full file length as a string before
            // starting it.
            if (task != null) {
                task.setPartial(true);
                task.setTotalLength(String.valueOf(file.length()));
                task.start();
            }
        }
    }

    /**
     * Requests one range of the stored file, tagged with fileKey as the ETag, and resumes writing
     * into contactRegain.txt on external storage. start and totalSize must be numeric strings, or
     * Integer.valueOf throws.
     */
    final void downloadChunk(String start, String fileKey, String totalSize) {
        ContactDownloadClient client = new ContactDownloadClient("/e/storage/download", this.callback, this.sessionId, this.handler, Environment.getExternalStorageDirectory().getPath() + "/contactRegain.txt");
        client.setResume(true);
        client.setEtag(fileKey);
        client.setRangeStart(start);
        if (!"0".equals(totalSize)) {
            // A known size caps the end at the last byte. Start 10000 with size 12000 gives 15120,
            // which is past 11999, so the end becomes 11999. Start 0 with size 12000 gives an end
            // of 5120.
            if (Integer.valueOf(start).intValue() + 5120 > Integer.valueOf(totalSize).intValue() - 1) {
                client.setRangeEnd(String.valueOf(Integer.valueOf(totalSize).intValue() - 1));
            } else {
                client.setRangeEnd(String.valueOf(Integer.valueOf(start).intValue() + 5120));
            }
        } else {
            // A size of "0" leaves the end uncapped, at start plus 5120.
            client.setRangeEnd(String.valueOf(Integer.valueOf(start).intValue() + 5120));
        }

        client.start();
    }

    public void startBackup(String filePath, String sessionId) {
        this.sessionId = sessionId;
        // The key must be set before the breakpoint task is built, because that task carries it.
        this.uploadKey = ShortcutUtils.md5OfFile(filePath);
        this.filePath = filePath;
        new ContactBreakpointTask("/e/storage/breakpoint", this.callback, sessionId, this.uploadKey, this.handler).start();
    }
}
