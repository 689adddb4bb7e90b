/*
 * Abstracts where a permission request runs. It supplies the Context, launches activities and
 * answers whether a rationale should be shown.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public abstract class PermissionSource {
    public abstract Context getContext();
    public abstract void startActivityForResult(Intent intent, int code);
    public abstract boolean shouldShowRationale(String permission);
}
