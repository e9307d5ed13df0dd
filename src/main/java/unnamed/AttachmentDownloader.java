/*
 * Downloads one mail attachment, the MailPart held in account.extra, into a local file and keeps
 * that part's provider row and the app's notifications in step. The constructor registers the part
 * with AttachmentManager, stores a sort key and download type, marks the part as downloading and
 * dispatches a start event. Data then arrives through dispatchEvent in one of two ways: event 4
 * opens the file for appending and each event 5 chunk of base64 text is decoded and appended, or
 * event 113 passes a javax.mail Message whose attachment stream is copied in one go. notifyEvent
 * turns result events into UI notices and status updates, deleting the partial file on failure,
 * and then forwards them. setEnabled and event 121 set stopped, which the copy loop and notifyUi
 * check.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.synolor.pehd.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.mail.Message;

public class AttachmentDownloader extends BaseService {
    private static final Logger logger = Logger.create("FetchAttachmentService");
    private Uri attachmentUri;
    private String attachmentName;
    /**
     * Holds the part's expected size, copied from part.size in prepareOutput.
     */
    private int downloadState;
    /**
     * Running count of bytes written; prepareOutput resumes it from part.percent, and
     * notifyProgress copies it back there.
     */
    int downloadedBytes;
    private String localPath;
    /**
     * volatile so that a write from another thread is seen by the copy loop in downloadFromMessage
     * without extra locking.
     */
    volatile boolean stopped = false;
    /**
     * Opened in append mode by prepareOutput and written by writeChunk; it stays null if the file
     * could not be opened.
     */
    private FileOutputStream outputStream;
    /**
     * Set when downloadFromMessage ends, whether it succeeded, found no stream or threw.
     */
    boolean finished = false;

    /**
     * loadTaskInfo has to run first, because recordDownloadInfo and startTask both write to
     * attachmentUri.
     */
    protected AttachmentDownloader(Context context, RecordInfo recordInfo, TaskCallback callback) {
        super(context, recordInfo, callback);
        this.loadTaskInfo();
        AttachmentManager.getInstance(this.context).addAttachment((MailPart)this.account.extra);
        this.recordDownloadInfo();
        this.startTask();
    }

    /**
     * Returns dir/fileName if no file exists there. Otherwise it inserts "(i)" before the
     * extension, trying i = 1 to 999. For example, if report.pdf and report(1).pdf both exist, the
     * result is report(2).pdf.
     */
    private String resolveUniqueFile(String dir, String fileName) {
        String path = dir + File.separator + fileName;
        if(this.fileExists(path)) {
            // The split is at the last occurrence of the character, and that character stays with
            // the extension. With no match, the whole name is the base and the extension is empty.
            int dotIndex = fileName.lastIndexOf(46);
            String baseName;
            String extension;
            if(dotIndex != -1) {
                baseName = fileName.substring(0, dotIndex);
                extension = fileName.substring(dotIndex);
            } else {
                baseName = fileName;
                extension = "";
            }

            // try name(1).ext, name(2).ext ... until a free name is found
            for(int i = 1; i < 1000; ++i) {
                path = dir + File.separator + baseName + "(" + i + ")" + extension;
                if(!this.fileExists(path)) {
                    return path;
                }
            }
        }

        // If every numbered name up to 999 is taken, path still holds the name(999) candidate.
        return path;
    }

    /**
     * Sends a TaskEvent of type 7 whose tag is the part. The count it reports is read from the
     * downloadedBytes field, which is stored into part.percent, so listeners see a byte count in
     * that field.
     */
    void notifyProgress(int bytes) {
        long timestamp = this.account.timestamp;
        TaskEvent event = new TaskEvent(7, 0, timestamp, 6);
        event.taskId = this.account.type;
        if(this.account.extra instanceof MailPart) {
            MailPart part = (MailPart)this.account.extra;
            part.percent = this.downloadedBytes;
            event.tag = part;
        }

        this.dispatchEvent(event);
    }

    private void prepareOutput(IntHolder holder) {
        MailPart part = (MailPart)this.account.extra;
        ContentResolver resolver = this.context.getContentResolver();
        // The stored size is filled in from the IntHolder only when the provider has none (0), so
        // a resumed download keeps its first recorded size.
        if(PartProviderUtil.querySize(resolver, this.attachmentUri) == 0) {
            int size = holder.value;
            PartProviderUtil.updateSize(resolver, this.attachmentUri, size);
            part.size = size;
        }

        this.downloadState = (int)part.size;
        this.downloadedBytes = (int)part.percent;
        this.localPath = PartProviderUtil.getDataPath(resolver, this.attachmentUri);
        // A missing path, or a path whose file is gone, gets a fresh unique name, and the provider
        // row is updated so that later calls find the same file.
        if(this.localPath == null || !this.fileExists(this.localPath)) {
            this.localPath = this.generateFileName(this.attachmentName);
            PartProviderUtil.updatePath(resolver, this.attachmentUri, this.localPath);
        }

        try {
            // Append mode lets a resumed download continue after the bytes already on disk, which
            // matches downloadedBytes being resumed from part.percent. On failure outputStream
            // stays null, and dispatchEvent then returns false for event 4.
            this.outputStream = new FileOutputStream(this.localPath, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the attachment of message, found by the part's content_id, into the part's local
     * file. It stops early when stopped is set, then reports the final byte count once.
     */
    private void downloadFromMessage(Message message) throws IOException {
        InputStream input = null;
        try {
            String contentId = String.valueOf(this.account.values.getAsInteger("content_id").intValue());
            input = MessageHelper.getAttachmentStream(message, contentId);
            // No matching attachment means nothing is written, but the finally block still sets
            // finished.
            if(input == null) {
                return;
            }

            ContentResolver resolver = this.context.getContentResolver();
            this.localPath = PartProviderUtil.getDataPath(resolver, this.attachmentUri);
            if(this.localPath == null || !this.fileExists(this.localPath)) {
                this.localPath = this.generateFileName(this.attachmentName);
                PartProviderUtil.updatePath(resolver, this.attachmentUri, this.localPath);
            }

            File file = new File(this.localPath);
            // This stream is not in append mode, so any existing file content is replaced, unlike
            // the chunked path.
            FileOutputStream output = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            // The PollThread receives this downloader and is started before the copy loop.
            if(!this.stopped) {
                PollThread pollThread = new PollThread(this);
                pollThread.start();
            }

            int read;
            try {
                // The loop ends on a stop request or when read returns 0 or -1. Each 1024-byte
                // buffer is flushed and counted as it is written.
                while(!this.stopped && (read = input.read(buffer)) > 0) {
                    output.write(buffer, 0, read);
                    output.flush();
                    this.downloadedBytes += read;
                }
            } finally {
                output.close();
            }

            file.createNewFile();
            this.notifyProgress(this.downloadedBytes);
        } finally {
            this.finished = true;
            if(input != null) {
                input.close();
            }
        }

    }

    /**
     * Handles event 5. chunk.items hold base64 text that is joined and decoded before it is
     * written. success marks the last chunk, which closes the file and clears the queue flag.
     * A failed write closes the file and returns false.
     */
    private boolean writeChunk(ResultHolder2 chunk) {
        try {
            if(chunk.items != null) {
                byte[] encoded = this.concatBytes(chunk.items);
                ByteArrayInputStream encodedStream = new ByteArrayInputStream(encoded);
                byte[] decoded = Base64Codec.decodeToBytes(encodedStream);
                this.outputStream.write(decoded);
                // The count is of decoded bytes, not of the base64 text received.
                this.downloadedBytes += decoded.length;
                this.notifyProgress(this.downloadedBytes);
            }

            if(chunk.success) {
                this.outputStream.flush();
                this.outputStream.close();
                this.removeFromQueue();
            }
        } catch (Exception e) {
            if(this.outputStream != null) {
                try {
                    this.outputStream.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
        return true;
    }

    private boolean fileExists(String path) {
        File file = new File(path);
        return file.exists() && file.isFile();
    }

    /**
     * Joins the strings in order with no separator. The array is sized by the total character
     * count and filled with each string's encoded bytes.
     */
    private byte[] concatBytes(ArrayList<String> lines) {
        int total = 0;

        for (String line : lines) {
            total += line.length();
        }

        byte[] result = new byte[total];
        int offset = 0;

        for (String line : lines) {
            byte[] bytes = line.getBytes();
            System.arraycopy(bytes, 0, result, offset, bytes.length);
            offset += bytes.length;
        }

        return result;
    }

    /**
     * Builds a unique path in the attachment storage directory from the last path segment of the
     * name, so a name carrying directories cannot pick the folder.
     */
    private String generateFileName(String fileName) {
        ContentResolver resolver = this.context.getContentResolver();
        String dir = MailSettings.getAttachStorageDir(resolver, -1L, 1);
        String path = this.resolveUniqueFile(dir, this.lastPathSegment(fileName));
        return path;
    }

    /**
     * Cuts at the last '/' or '\\'; for example "a/b\\c.txt" gives "c.txt". A name with neither
     * separator is returned as it is, and null stays null.
     */
    private String lastPathSegment(String fileName) {
        if(fileName == null) {
            return null;
        }

        int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        return slash == -1 ? fileName : fileName.substring(slash + 1);
    }

    /**
     * Derives the provider URI from the part's account, message and part ids; every later provider
     * call uses it.
     */
    private void loadTaskInfo() {
        MailPart part = (MailPart)this.account.extra;
        this.attachmentUri = PartUris.getMessagePartUri(part.accountId, part.messageId, part.partId);
        this.attachmentName = part.fileName;
    }

    /**
     * Maps an event to a notification. Type 1 reports an account sync. Types 3 and 5 cancel the
     * sync notification, and a type 3 failure also shows a reason unless the download was stopped.
     * Type 2 announces completion only when key_is_notify is set.
     */
    private void notifyUi(TaskEvent event) {
        if(event.eventType == 1) {
            NotifyCenter.getInstance(this.context).notifyAccountSync(event.accountId, 8, null);
        } else if(event.eventType == 3 || event.eventType == 5) {
            if(event.eventType == 3 && !this.stopped) {
                // Code 107 shows the no-attachment message. Codes 104 and 109 also report the
                // receive error before the failure message, and any other code shows only the
                // failure message.
                if(event.specificCode == 107) {
                    NotifyCenter.getInstance(this.context).updateBadgeCount(R.string.att_down_no_att_found);
                } else if(event.specificCode != 109 && event.specificCode != 104) {
                    NotifyCenter.getInstance(this.context).updateBadgeCount(R.string.att_down_load_fail);
                } else {
                    NotifyCenter.getInstance(this.context).notifyReceiveError(event);
                    NotifyCenter.getInstance(this.context).updateBadgeCount(R.string.att_down_load_fail);
                }
            }

            NotifyCenter.getInstance(this.context).cancelSyncNotification(event.accountId);
        } else if(event.eventType == 2 && this.account.values.getAsBoolean("key_is_notify")) {
            NotifyCenter.getInstance(this.context).notifyDownloadComplete(this.attachmentName);
        }

    }

    /**
     * Marks the part as downloading (status 1) both in memory and in the provider before
     * announcing it with event type 4, tagged with the part.
     */
    private void startTask() {
        ((MailPart)this.account.extra).setDownloadStatus(1);
        PartProviderUtil.updateDownloadStatus(this.context.getContentResolver(), this.attachmentUri, 1);
        long timestamp = this.account.timestamp;
        int folderId = this.account.folderId;
        TaskEvent event = new TaskEvent(4, 0, timestamp, folderId);
        event.taskId = this.account.type;
        event.tag = this.account.extra;
        this.dispatchEvent(event);
    }

    /**
     * Type 2 marks the part done (status 2) with its size taken from the file. Types 3 and 5 reset
     * the status to 0 and delete the partial file. Type 1 changes nothing.
     */
    private void updateStatus(TaskEvent event) {
        ContentResolver resolver = this.context.getContentResolver();
        MailPart part = (MailPart)this.account.extra;
        if(event.eventType != 1) {
            if(event.eventType != 3 && event.eventType != 5) {
                if(event.eventType == 2) {
                    part.setDownloadStatus(2);
                    // The size recorded is the file size found through the URI, not the size
                    // announced before the download.
                    long size = PartProviderUtil.getFileSizeByUri(resolver, this.attachmentUri);
                    part.setSize((int)size);
                    PartProviderUtil.updateStatusAndSize(resolver, this.attachmentUri, 2, size);
                }
            } else {
                part.setDownloadStatus(0);
                PartProviderUtil.updateDownloadStatus(resolver, this.attachmentUri, 0);
                if(this.localPath != null) {
                    File file = new File(this.localPath);
                    if(file.exists()) {
                        file.delete();
                    }
                }
            }
        }

    }

    /**
     * Gives this part the next sort key after the largest one stored; for example, a maximum of 7
     * gives 8, and no stored key gives 1. It also saves the requested download type, both on the
     * part and in its provider row.
     */
    private void recordDownloadInfo() {
        int sortKey = 1;
        Integer maxSortKey = PartProviderUtil.getMaxSortKey(1);
        if(maxSortKey != null) {
            sortKey = maxSortKey.intValue() + 1;
        }

        MailPart part = (MailPart)this.account.extra;
        part.sortKey = sortKey;
        part.downloadType = this.account.values.getAsInteger("part_down_type");
        ContentValues values = new ContentValues();
        values.put("download_type", this.account.values.getAsInteger("part_down_type"));
        values.put("sort_key", Integer.valueOf(sortKey));
        this.context.getContentResolver().update(this.attachmentUri, values, null, null);
    }

    /**
     * Called after the last chunk, so the part's flag is cleared only when the file is complete.
     */
    private void removeFromQueue() {
        MailStorage.getInstance(this.context).clearFlag(this.attachmentUri);
    }

    /**
     * Undoes the registration made in the constructor, after the base release.
     */
    @Override
    public void release() {
        super.release();
        AttachmentManager.getInstance(this.context).removeAttachment((MailPart)this.account.extra);
    }

    /**
     * Runs the three steps in order: UI notices, then the status change (which may delete the
     * file), then forwarding to listeners. Nothing happens unless account.extra is a MailPart.
     */
    @Override
    public void notifyEvent(int eventType, int code, Object data) {
        if(this.account.extra instanceof MailPart) {
            MailPart part = (MailPart)this.account.extra;
            long timestamp = this.account.timestamp;
            TaskEvent event = new TaskEvent(eventType, code, timestamp, 6);
            event.taskId = this.account.type;
            event.tag = part;
            this.notifyUi(event);
            this.updateStatus(event);
            this.dispatchEvent(event);
        }

    }

    @Override
    public void setEnabled(boolean flag) {
        // stopped is set before super.setEnabled so that the copy loop and notifyUi already see it.
        this.stopped = true;
        AttachmentManager.getInstance(this.context).removeAttachment((MailPart)this.account.extra);
        super.setEnabled(flag);
    }

    /**
     * Returns false only when event 4 could not open the file, when writeChunk fails, or when
     * event 113 throws. Every other event, including one whose data has the wrong type, returns
     * true.
     */
    @Override
    public boolean dispatchEvent(int what, Object data) {
        if(what == 4) {
            if(data instanceof IntHolder) {
                this.prepareOutput((IntHolder)data);
                if(this.outputStream == null) {
                    return false;
                }
            }
        } else if(what == 5) {
            if(data instanceof ResultHolder2) {
                return this.writeChunk((ResultHolder2)data);
            }
        } else if(what == 113) {
            if(data instanceof MessageHolder) {
                MessageHolder holder = (MessageHolder)data;
                try {
                    this.downloadFromMessage(holder.message);
                } catch (Exception ex) {
                    return false;
                }
            }
        } else if (what == 121) {
            // Only raises the flag; a running copy loop sees it before its next read.
            this.stopped = true;
            logger.info("dev", "mIsStop-------------------->" + this.stopped);
        }

        return true;
    }
}
