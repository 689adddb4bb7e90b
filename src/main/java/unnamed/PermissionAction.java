package unnamed;

/**
 * Called with the permissions of a request once it is granted or denied.
 */
public interface PermissionAction<T> {
    void onAction(T data);
}
