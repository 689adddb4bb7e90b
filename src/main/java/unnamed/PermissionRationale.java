package unnamed;

import android.content.Context;

/**
 * Explains why permissions are needed, then calls executor.execute() to go on with the request.
 */
public interface PermissionRationale<T> {
    void showRationale(Context context, T data, PermissionExecutor executor);
}
