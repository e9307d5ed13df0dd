package unnamed;

/**
 * Plain holder of an attachment's file and message details, with no checks.
 */
public class AttachmentInfo {
    public String filePath;
    public String fileName;
    public String folderId;
    public int seqNo;
    public String messageId;
    public String mimeType;
}
