/*
 * Shows a centered confirmation dialog with a confirm and a cancel button, and reports a
 * confirmation to an optional listener. onCreateView styles the dialog window and attaches the
 * fragment itself as click listener on both buttons, and onActivityCreated finishes the window
 * setup. Confirming notifies the listener with code 0 and then closes; cancelling only closes.
 */
package fm.qingting.dfmi.ui.fragment.dialogfragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import fm.qingting.dfmi.R;

import unnamed.ErrorCallback;

public class DeleteAccountDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Filled on first use by getCachedDialog and getCachedWindow, then reused.
     */
    private Dialog dialog;
    private Window window;

    public static DeleteAccountDialogFragment newInstance() {
        return new DeleteAccountDialogFragment();
    }

    /**
     * Only delegates, since this fragment takes no arguments.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Fade animation style, centered gravity, and dismissal by back press or by a touch
        // outside the dialog.
        Window window = getCachedWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = R.style.DialogWindowFadeAnim2;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        getCachedDialog().setCanceledOnTouchOutside(true);
        getCachedDialog().setCancelable(true);

        View view = inflater.inflate(R.layout.dialog_delete_account, container, false);
        // Listeners are set by hand with findViewById instead of a binder, so no unbind step is
        // needed when the view is destroyed.
        view.findViewById(R.id.tv_dl_log_out).setOnClickListener(this);
        view.findViewById(R.id.tv_dl_cancel).setOnClickListener(this);
        return view;
    }

    private Dialog getCachedDialog() {
        if (dialog == null) {
            dialog = getDialog();
        }
        return dialog;
    }

    private Window getCachedWindow() {
        if (window == null) {
            window = getCachedDialog().getWindow();
        }
        return window;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Must precede super.onActivityCreated, where the dialog receives its content view;
        // requesting a feature after that throws.
        getCachedWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getCachedWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getCachedWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dl_log_out:
                // The listener gets code 0 with the string shown; cancel reports nothing.
                if (resultListener != null) {
                    resultListener.onError(0, "删除");
                }
                // falls through: both buttons close the dialog
            case R.id.tv_dl_cancel:
                dismiss();
                break;
        }
    }

    private ErrorCallback resultListener;

    /**
     * Must be set before the user confirms; a listener set afterwards misses that click.
     */
    public void setResultListener(ErrorCallback resultListener) {
        this.resultListener = resultListener;
    }
}
