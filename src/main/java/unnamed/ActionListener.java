package unnamed;

/**
 * Callbacks for one download task: progress updates, then success, failure, pause or
 * cancel.
 */
public interface ActionListener {

    void onProgress(int percent);

    void onSuccess(String filePath, long length);

    void onPaused();

    void onCanceled();

    void onFailed();
}
