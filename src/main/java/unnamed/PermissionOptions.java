package unnamed;

import android.os.Build;

/**
 * From Android 6.0 permissions are asked for at run time; before that they are only checked.
 */
public class PermissionOptions {
    private static final RequestFactory factory = Build.VERSION.SDK_INT >= 23
            ? new ActivityPermissionRequestFactory() : new SimplePermissionRequestFactory();
    private final PermissionSource source;

    PermissionOptions(PermissionSource source) {
        this.source = source;
    }

    public PermissionRequest request() {
        return factory.create(source);
    }

    public interface RequestFactory {
        PermissionRequest create(PermissionSource source);
    }
}
