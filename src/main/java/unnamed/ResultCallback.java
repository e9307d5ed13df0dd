package unnamed;

/**
 * Receives the FolderSummaryItem that was selected.
 */
public interface ResultCallback {
    void onResult(FolderSummaryItem selectedResult);
}
