/*
 * Adapts any Context to PermissionSource. An Activity context uses its own startActivityForResult
 * and rationale check. Any other context starts the intent in a new task, so no result comes back,
 * and it looks up shouldShowRequestPermissionRationale on the PackageManager by reflection.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

public class ContextPermissionSource extends PermissionSource {

    private Context context;

    public ContextPermissionSource(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public boolean shouldShowRationale(String permission) {
        // Below API 23 there are no runtime permission prompts, so no rationale is ever reported.
        if (Build.VERSION.SDK_INT < 23) return false;
        if (context instanceof Activity) {
            return ((Activity) context).shouldShowRequestPermissionRationale(permission);
        } else {
            PackageManager packageManager = context.getPackageManager();
            Class<?> pmClass = packageManager.getClass();
            try {
                Method method = pmClass.getMethod("shouldShowRequestPermissionRationale", String.class);
                if (!method.isAccessible()) method.setAccessible(true);
                return (Boolean) method.invoke(packageManager, permission);
            } catch (Exception e) {
                // A missing method, a failed invoke or a null result being unboxed all land here
                // and count as no rationale.
                return false;
            }
        }
    }
}
