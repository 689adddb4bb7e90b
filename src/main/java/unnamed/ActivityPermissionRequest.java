/*
 * Runs a runtime permission request that can prompt the user. The builder methods store the
 * permissions and the callbacks. start() picks out the permissions the request verifier reports as
 * missing. Those that need a rationale go to the rationale handler; otherwise the missing ones are
 * requested straight away through PermissionActivity. When PermissionActivity reports back, the
 * object posts a re-check to the main thread 100 ms later. The re-check uses the granted verifier
 * on every permission, then calls onGranted with the full list or onDenied with the ones still
 * missing. The object is its own executor and listener, so the rationale handler and
 * PermissionActivity resume the flow by calling execute() and onRequestPermissionsResult() on it.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.yanzhenjie.permission.PermissionActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class ActivityPermissionRequest implements PermissionExecutor, PermissionRequest, PermissionActivity.PermissionListener {

    private PermissionSource source;
    /**
     * The default handler shows nothing and calls execute() at once, so the request goes ahead as
     * if the rationale had been accepted.
     */
    private PermissionRationale<List<String>> rationaleHandler = new PermissionRationale<List<String>>() {
        @Override
        public void showRationale(Context context, List<String> permissions, PermissionExecutor callback) {
            callback.execute();
        }
    };
    private PermissionAction<List<String>> onGranted;
    private PermissionAction<List<String>> onDenied;
    /**
     * Filled in by start() and read by execute(). It holds only the subset that was missing, not
     * every requested permission.
     */
    private String[] deniedPermissions;
    private static final MainThreadHandler mainHandler = new MainThreadHandler();
    private static final PermissionVerifier requestPermissionChecker = new RequestPermissionVerifier();
    private static final PermissionVerifier grantedPermissionChecker = new GrantedPermissionVerifier();
    private String[] permissions;

    ActivityPermissionRequest(PermissionSource source) {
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
        // permissions must be set before start(), because the helper loops over that array.
        // Example: for {CAMERA, LOCATION} with CAMERA already held, this yields [LOCATION], and
        // only LOCATION is requested.
        List<String> deniedPermissions = getDeniedPermissions(requestPermissionChecker, source, permissions);
        this.deniedPermissions = new String[deniedPermissions.size()];
        deniedPermissions.toArray(this.deniedPermissions);
        if (this.deniedPermissions.length > 0) {
            // Rationale is checked only among the missing permissions, never among ones already
            // held.
            List<String> needRationale = getPermissionsNeedingRationale(source, this.deniedPermissions);
            if (needRationale.size() > 0) {
                // This object is passed as the PermissionExecutor, so the request continues only
                // if the handler calls execute().
                rationaleHandler.showRationale(source.getContext(), needRationale, this);
            } else {
                execute();
            }
        } else {
            // Nothing is missing, so no prompt is shown and the result is reported at once through
            // the granted verifier.
            verifyPermissions();
        }
    }

    /**
     * Requests the denied permissions.
     */
    @Override
    public void execute() {
        // Asks only for the missing subset. The outcome comes back through
        // onRequestPermissionsResult().
        PermissionActivity.requestPermission(source.getContext(), deniedPermissions, this);
    }

    /**
     * Called when the permission request returns.
     */
    @Override
    public void onRequestPermissionsResult() {
        // The re-check runs 100 ms later on the main looper, so after a prompt the callbacks
        // always fire on the main thread.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                verifyPermissions();
            }
        }, 100);
    }

    /**
     * Whether all requesting permissions have been granted.
     */
    private void verifyPermissions() {
        // Checks the full permissions array again, so onDenied receives whatever the granted
        // verifier still reports as missing, in request order.
        List<String> deniedList = getDeniedPermissions(grantedPermissionChecker, source, permissions);
        if (deniedList.isEmpty()) {
            notifyGranted();
        } else {
            notifyDenied(deniedList);
        }
    }

    /**
     * Callback permission to grant.
     */
    private void notifyGranted() {
        if (onGranted != null) {
            List<String> permissionList = Arrays.asList(permissions);
            // If onGranted throws, the error is logged and onDenied receives the full requested
            // list. If onDenied is null, the exception is swallowed.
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

    /**
     * Callback permission to deny.
     */
    private void notifyDenied(List<String> deniedList) {
        if (onDenied != null) {
            onDenied.onAction(deniedList);
        }
    }

    /**
     * Keeps the input order and lists a repeated permission once per occurrence.
     */
    private static List<String> getDeniedPermissions(PermissionVerifier permissionChecker, PermissionSource source,
                                                     String... permissions) {
        List<String> deniedList = new ArrayList<>(1);
        for (String permission : permissions) {
            if (!permissionChecker.hasPermission(source.getContext(), permission))
                deniedList.add(permission);
        }
        return deniedList;
    }

    /**
     * Get permission that need to show rationale.
     */
    private static List<String> getPermissionsNeedingRationale(PermissionSource source,
                                                               String... permissions) {

        List<String> rationaleList = new ArrayList<>(1);

        for (String permission : permissions) {
            if (source.shouldShowRationale(permission)) {
                rationaleList.add(permission);
            }
        }

        return rationaleList;
    }
}
