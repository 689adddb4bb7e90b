/*
 * Builds a SimplePermissionRequest for each source given to the PermissionOptions request factory.
 */
package unnamed;

public class SimplePermissionRequestFactory implements PermissionOptions.RequestFactory {
    @Override
    public PermissionRequest create(PermissionSource source) {
        return new SimplePermissionRequest(source);
    }
}
