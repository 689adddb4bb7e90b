/*
 * Checks each permission once, when start() runs, using SimplePermissionVerifier against the
 * source's Context. The result is reported synchronously on the calling thread: onGranted receives
 * every requested permission and onDenied only the missing ones. permissions() must be set before
 * start(), because the check loops over that array; a callback left null is skipped.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>Checks the permissions without prompting the user and reports the result.</p>
 */
class SimplePermissionRequest implements PermissionRequest {

    /**
     * Static, so every instance shares one verifier.
     */
    private static final PermissionVerifier permissionChecker = new SimplePermissionVerifier();

    private PermissionSource source;
    private PermissionAction<List<String>> onGranted;
    private PermissionAction<List<String>> onDenied;
    private String[] permissions;

    SimplePermissionRequest(PermissionSource source) {
        this.source = source;
    }

    @Override
    public PermissionRequest permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    @Override
    public PermissionRequest onGranted(PermissionAction<List<String>> onGranted) {
        this.onGranted = onGranted;
        return this;
    }

    @Override
    public PermissionRequest onDenied(PermissionAction<List<String>> onDenied) {
        this.onDenied = onDenied;
        return this;
    }

    @Override
    public void start() {
        List<String> deniedPermissions = getDeniedPermissions(source, permissions);
        if (deniedPermissions.isEmpty()) {
            notifyGranted();
        } else {
            notifyDenied(deniedPermissions);
        }
    }

    /**
     * If onGranted throws, the error is logged and onDenied receives the full requested list. An
     * exception thrown by onDenied propagates out of start().
     */
    private void notifyGranted() {
        if (onGranted != null) {
            List<String> permissionList = Arrays.asList(permissions);
            try {
                onGranted.onAction(permissionList);
            } catch (Exception e) {
                Log.e("AndPermission", "Please check the onGranted() method body for bugs.", e);
                if (onDenied != null) {
                    onDenied.onAction(permissionList);
                }
            }
        }
    }

    private void notifyDenied(List<String> permissions) {
        if (onDenied != null) {
            onDenied.onAction(permissions);
        }
    }

    /**
     * Example: for {A, B, C} with B missing, this returns [B]. Order is kept, and a repeated
     * permission appears once per occurrence.
     */
    private static List<String> getDeniedPermissions(PermissionSource source, String... permissions) {
        List<String> deniedList = new ArrayList<>(1);
        for (String permission : permissions) {
            if (!permissionChecker.hasPermission(source.getContext(), permission)) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }
}
