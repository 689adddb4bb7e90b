package unnamed;

import android.content.Context;

/**
 * Entry point of permission requests: Permissions.with(context).request().permissions(...).
 */
public class Permissions {

    public static PermissionOptions with(Context context) {
        return new PermissionOptions(new ContextPermissionSource(context));
    }
}
