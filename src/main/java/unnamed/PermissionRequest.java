/*
 * Builder-style request: set the permissions and the callbacks, each call returning a
 * PermissionRequest for chaining, then start() runs the check.
 */
package unnamed;

import java.util.List;

public interface PermissionRequest {
    PermissionRequest permissions(String... permissions);
    PermissionRequest onGranted(PermissionAction<List<String>> action);
    PermissionRequest onDenied(PermissionAction<List<String>> action);
    void start();
}
