package unnamed;

/**
 * Goes on with a permission request after its rationale has been shown.
 */
public interface PermissionExecutor {
    void execute();
}
