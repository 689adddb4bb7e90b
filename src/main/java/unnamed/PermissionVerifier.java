/*
 * Checks whether a permission is granted to the app in a context.
 */
package unnamed;

import android.content.Context;

public interface PermissionVerifier {
    boolean hasPermission(Context context, String permission);
}
