package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Whether the permission is granted to this process, which decides what a request asks for.
 */
public class RequestPermissionVerifier implements PermissionVerifier {
    @Override
    public boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
