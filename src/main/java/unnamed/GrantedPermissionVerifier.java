package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

/**
 * The check after a request: granted to the process and, where the permission has an app op, not
 * switched off there.
 */
public class GrantedPermissionVerifier extends RequestPermissionVerifier {
    @Override
    public boolean hasPermission(Context context, String permission) {
        if (!super.hasPermission(context, permission)) {
            return false;
        }
        String op = AppOpsManager.permissionToOp(permission);
        if (op == null) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(op, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
