package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Before Android 6.0 permissions are granted at install time: whether the package holds it.
 */
public class SimplePermissionVerifier implements PermissionVerifier {
    @Override
    public boolean hasPermission(Context context, String permission) {
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }
}
