package unnamed;

/**
 * Receives the progress of downloading a message's attachments (BatchDownloader).
 */
public interface MailOperationCallback {

    public void onDownloadStarted(long accountId);

    public void onDownloadFinished(long accountId, long messageId);

    public void onDownloadCancelled(long accountId, long messageId);

    public void onDownloadFailed(long accountId, long messageId);

}
