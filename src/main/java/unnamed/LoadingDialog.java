/*
 * Keeps at most one ProgressDialog in a static field: every show first dismisses the current one,
 * then creates, configures and shows a new one on the given context.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One loading dialog at a time; show replaces the one on screen.
 */
public class LoadingDialog {

    private static ProgressDialog dialog;

    public static void show(Context context) {
        show(context, null, true);
    }

    public static void show(Context context, boolean cancelable) {
        show(context, null, cancelable);
    }

    public static void show(Context context, String message) {
        show(context, message, true);
    }

    private static void show(Context context, String message, boolean cancelable) {
        // Dismissing first stops a second dialog from stacking over the first and losing its
        // reference.
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
