package unnamed;

/**
 * Receives the outcome of delete, move, copy and rename on a folder.
 */
public interface MailOperationCallback {

    public void onDelete(long fromFolderId);

    public void onMove(long accountId, long targetFolderId);

    public void onCopy(long accountId, long targetFolderId);

    public void onRename(long accountId, long targetFolderId);

}
