/*
 * Helpers that act on an activity's window and soft keyboard: they set soft-input modes, hide the
 * keyboard on touches, clear focus, play transitions and apply system-bar padding. Many public
 * methods are one-line aliases of bindKeyboard, hideKeyboard, setupKeyboard or overrideTransition,
 * so changing one of those changes every alias. No state is kept, and each call works only on the
 * activity passed in.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard and window helpers for activities.
 */
public class KeyboardUtils {

    /**
     * With animate set, plays the screen transition; BaseActivity.overridePendingTransition picks
     * the animations.
     */
    public static void overrideTransition(Activity activity, boolean animate, int animation) {
        if (animate) {
            // The same animation resource is used for both the entering and the exiting screen.
            activity.overridePendingTransition(animation, animation);
        }
    }

    public static void playTransition(Activity activity, boolean animate, int animation) {
        overrideTransition(activity, animate, animation);
    }

    /**
     * The keyboard stays hidden when the screen opens and the window resizes when it shows.
     */
    public static void setupKeyboard(Activity activity) {
        // The OR merges a state flag and an adjust flag, which occupy separate bit fields of the
        // mode.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void setup(Activity activity) {
        setupKeyboard(activity);
    }

    public static void hideKeyboard(Activity activity) {
        // ALWAYS_HIDDEN keeps the keyboard down when the window later regains focus, while the
        // next line hides a keyboard already showing.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token is used so this works whichever view holds focus.
        manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void showKeyboard(Activity activity) {
        // Only the window mode changes, so the keyboard appears when the window next receives
        // input focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public static void clearFocus(Activity activity) {
        // This is null when no view has focus, hence the check.
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            focused.clearFocus();
        }
    }

    /**
     * A touch on the view that no child takes hides the keyboard.
     */
    public static void bindKeyboard(final Activity activity, View view) {
        // This replaces any touch listener already set on the view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(activity);
                // Returning false leaves the event unconsumed, so the view's own touch and click
                // handling still runs.
                return false;
            }
        });
    }

    public static void bindKeyboard(Activity activity) {
        bindKeyboard(activity, activity.findViewById(android.R.id.content));
    }

    public static void attach(Activity activity, View view) {
        bindKeyboard(activity, view);
    }

    public static void setupContentView(Activity activity, View view) {
        bindKeyboard(activity, view);
    }

    public static void hideKeyboardOnTouch(Activity activity) {
        bindKeyboard(activity);
    }

    public static void register(Activity activity) {
        bindKeyboard(activity);
    }

    /**
     * The content root is padded by the system bars.
     */
    public static void applyWindowPadding(Activity activity) {
        // The first child of the content frame is the layout given to setContentView, and it is
        // null if none has been set.
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (root != null) {
            root.setFitsSystemWindows(true);
            // Insets are dispatched again so that the new fitsSystemWindows flag takes effect on a
            // view already laid out.
            root.requestApplyInsets();
        }
    }
}
