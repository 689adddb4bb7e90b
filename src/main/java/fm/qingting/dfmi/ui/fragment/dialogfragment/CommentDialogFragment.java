/*
 * Shows a centered, cancelable star-rating dialog for one book and order, and posts the chosen
 * score to the server. newInstance stores both ids in the arguments, and onCreate reads them back.
 * onCreateView styles the dialog window, binds the views through ButterKnife and hooks up the star
 * listener. Each star change updates the shared score field and the description text. Submit sends
 * that score through AppApi.saveScore and, on success, notifies the result listener and closes;
 * onDestroyView cancels the pending request by its tag before unbinding.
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
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.widget.EvaluateStarView;

import unnamed.AppApi;
import unnamed.BaseResponse;
import unnamed.ErrorCallback;
import unnamed.RequestManager;
import unnamed.ResponseObserver;

public class CommentDialogFragment extends DialogFragment {
    /**
     * Both ids are set only from the arguments in onCreate, so either stays null if newInstance
     * was given null.
     */
    private String bookId;
    private String orderId;

    private Dialog dialog;
    private Window window;
    private Unbinder unbinder;

    /**
     * The ids go into the arguments Bundle rather than fields because the framework restores
     * arguments when it recreates a fragment, but not instance fields.
     */
    public static CommentDialogFragment newInstance(String bookId, String orderId) {
        CommentDialogFragment fragment = new CommentDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putString("orderId", orderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bookId = getArguments().getString("bookId");
            orderId = getArguments().getString("orderId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // getDialog() already returns the dialog here because DialogFragment builds it before
        // asking for the view, so the window can be styled before the layout is inflated.
        Window window = getCachedWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = R.style.DialogWindowFadeAnim2;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        getCachedDialog().setCanceledOnTouchOutside(true);
        getCachedDialog().setCancelable(true);

        View view = inflater.inflate(R.layout.dialog_book_comment, container, false);
        // Fills esv_cs_range, tv_comment_desc, comment_starts and both click handlers;
        // bindStarListener needs esv_cs_range, so it must run after this call.
        unbinder = ButterKnife.bind(this, view);

        bindStarListener();

        return view;
    }

    /**
     * Looks the dialog up once and then reuses the cached reference for the fragment's lifetime.
     */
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
        // A window feature must be requested before the dialog gets its content, and
        // super.onActivityCreated is where DialogFragment sets the content view, so this call has
        // to come first.
        getCachedWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getCachedWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getCachedWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Descriptions indexed by score minus one; the array needs at least as many entries as the
     * star view has stars.
     */
    @BindArray(R.array.comment_starts)
    String[] comment_starts;

    @BindView(R.id.esv_cs_range)
    EvaluateStarView esv_cs_range;
    @BindView(R.id.tv_comment_desc)
    TextView tv_comment_desc;

    /**
     * Stays 0 until the user touches a star, because only the star listener writes it; submit
     * treats 0 as nothing chosen.
     */
    private int score;

    private void bindStarListener() {
        esv_cs_range.setOnEvaluteListener(new EvaluateStarView.OnEvaluteListener() {
            @Override
            public void onEvaluate(int currentScore) {
                // A score of 3 shows comment_starts[2].
                score = currentScore;
                // star scores start at 1
                tv_comment_desc.setText(comment_starts[score - 1]);
            }
        });
    }

    @OnClick({R.id.tv_comment_cancel, R.id.tv_comment_submit})
    public void onClick(View v) {
        // Cancel closes without a request; submit is ignored while score is 0, so the dialog stays
        // open until a star is chosen.
        switch (v.getId()) {
            case R.id.tv_comment_cancel:
                dismiss();
                break;
            case R.id.tv_comment_submit:
                if (score == 0) {
                    return;
                }
                submitScore();
                break;
        }
    }

    private void submitScore() {
        // The score is sent as a decimal string, so 4 becomes "4"; the tag "requestMakeScore" is
        // the same one onDestroyView cancels by.
        AppApi.saveScore(bookId, orderId, String.valueOf(score),
                new ResponseObserver<BaseResponse>(getContext(), "requestMakeScore", true) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Success is reported through onError with code 1 and the text "success",
                        // so callers must read the code, not the method name.
                        if (resultListener != null) {
                            resultListener.onError(1, "success");
                        }
                        CommentDialogFragment.this.dismiss();
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
    }

    /**
     * Null unless setResultListener is called; every use checks for null first.
     */
    private ErrorCallback resultListener;

    public void setResultListener(ErrorCallback resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onDestroyView() {
        // Cancels by the same tag that submitScore gives its observer, tying this call to that
        // request.
        RequestManager.getInstance().cancel("requestMakeScore");
        super.onDestroyView();
        // unbinder is still null if onCreateView never reached the bind call.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
