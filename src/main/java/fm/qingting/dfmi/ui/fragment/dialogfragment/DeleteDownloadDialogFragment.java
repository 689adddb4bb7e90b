/*
 * Asks for confirmation, then deletes a downloaded directory named by the dirName argument, off
 * the main thread. onCreate reads the name, and onCreateView styles the window, binds both buttons
 * and creates the CompositeDisposable that holds the running deletion. Confirm runs
 * AudioFileUtils.deleteFilesByDirName on an io thread under a loading dialog, then on the main
 * thread reports code 1 or 2 to the listener and closes. onDestroyView hides the loader and
 * disposes the pending subscription before unbinding, so it relies on onCreateView having created
 * the set.
 */
package fm.qingting.dfmi.ui.fragment.dialogfragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import fm.qingting.dfmi.R;

import unnamed.AudioFileUtils;
import unnamed.ErrorCallback;
import unnamed.LoadingDialog;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class DeleteDownloadDialogFragment extends DialogFragment {
    /**
     * Null or empty means there is nothing to delete, and confirm then just closes.
     */
    private String dirName;
    /**
     * Exists only while the view does: it is created in onCreateView and cleared and nulled in
     * onDestroyView.
     */
    private CompositeDisposable disposables;

    private Dialog dialog;
    private Window window;
    private Unbinder unbinder;

    public static DeleteDownloadDialogFragment newInstance(String dirName) {
        DeleteDownloadDialogFragment fragment = new DeleteDownloadDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dirName", dirName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dirName = getArguments().getString("dirName");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        Window window = getCachedWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = R.style.DialogWindowFadeAnim2;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        getCachedDialog().setCanceledOnTouchOutside(true);
        getCachedDialog().setCancelable(true);

        View view = inflater.inflate(R.layout.dialog_dl_book, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Created here rather than in onCreate so that each new view gets a fresh set after
        // onDestroyView has nulled the field.
        disposables = new CompositeDisposable();
        initViews();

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
        // Has to come before super.onActivityCreated, which gives the dialog its content view.
        getCachedWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getCachedWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getCachedWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initViews() {

    }

    @OnClick({R.id.tv_dl_log_out, R.id.tv_dl_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dl_log_out:
                // With no directory name the dialog closes without notifying the listener.
                if (TextUtils.isEmpty(dirName)) {
                    dismiss();
                    return;
                }
                deleteDirectory();
                break;
            case R.id.tv_dl_cancel:
                dismiss();
                break;
        }
    }

    // Deletes the download directory in the background and reports the result on the main thread
    private void deleteDirectory() {
        // Observable.create passes any exception thrown by the delete call to onError, so a failed
        // delete reports code 2 instead of escaping the io thread.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                AudioFileUtils.deleteFilesByDirName(dirName);
                // Exactly one value is emitted; its content is never read and only signals that
                // the delete returned.
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs on the subscribing thread, here the main thread from
                        // onClick, and before the io work is scheduled, so the loader is visible
                        // before deletion starts.
                        LoadingDialog.show(getContext(), false);
                        // Registered so that onDestroyView can dispose it and stop the result from
                        // arriving after the view is gone.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean r) {
                        // Success path: hide the loader, report code 1 with "success", then close.
                        LoadingDialog.dismiss();
                        if (resultListener != null) {
                            resultListener.onError(1, "success");
                        }
                        dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure hides the loader, reports code 2 with "failed" and still closes
                        // the dialog.
                        LoadingDialog.dismiss();
                        if (resultListener != null) {
                            resultListener.onError(2, "failed");
                        }
                        dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private ErrorCallback resultListener;

    public void setResultListener(ErrorCallback resultListener) {
        this.resultListener = resultListener;
    }


    @Override
    public void onDestroyView() {
        // Hides a loader that is still showing if the view goes away mid-delete.
        LoadingDialog.dismiss();
        // clear disposes the subscription, so the observer no longer receives onNext or onError;
        // the set is then dropped until the next onCreateView.
        disposables.clear();
        disposables = null;
        super.onDestroyView();
        // Null if onCreateView never reached the bind call.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
