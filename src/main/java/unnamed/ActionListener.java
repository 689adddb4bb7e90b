package unnamed;

/**
 * Callbacks for one action's lifecycle: start, status and progress updates per command, then
 * finish or cancel.
 */
public interface ActionListener {

    void onStatus(int state);

    void onProgress(String cmd, long len);

    void onStart();

    void onFinish();

    void onCancel();
}
