/*
 * Builds an ActivityPermissionRequest for each source given to the PermissionOptions request
 * factory.
 */
package unnamed;

public class ActivityPermissionRequestFactory implements PermissionOptions.RequestFactory {
    @Override
    public PermissionRequest create(PermissionSource source) {
        return new ActivityPermissionRequest(source);
    }
}
