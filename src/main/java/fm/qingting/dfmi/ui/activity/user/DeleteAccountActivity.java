/*
 * Shows a confirmation page for deleting the signed-in account and carries out the deletion in
 * stages. initData fills the text with the stored email. The submit button, after a fast-click
 * check, opens a dialog, and its listener starts the deletion only when the dialog reports code 0.
 * AudioFileUtils.deleteAllFiles then runs on an IO thread. Once it finishes, back on the main
 * thread, the server delete request is sent. Only a successful server response clears the local
 * user data, posts an event, returns to the drawer screen and finishes this activity.
 */
package fm.qingting.dfmi.ui.activity.user;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.application.AndroidApplication;
import fm.qingting.dfmi.base.BaseActivity;
import fm.qingting.dfmi.ui.DrawerActivity;
import fm.qingting.dfmi.ui.fragment.dialogfragment.DeleteAccountDialogFragment;

import unnamed.ActivityNavigator;
import unnamed.AppApi;
import unnamed.AudioFileUtils;
import unnamed.BaseResponse;
import unnamed.ClickGuard;
import unnamed.ErrorCallback;
import unnamed.KeyboardUtils;
import unnamed.LoadingDialog;
import unnamed.QueryParams;
import unnamed.ResponseObserver;
import unnamed.UserSettings;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;

//删除账户
public class DeleteAccountActivity extends BaseActivity {

    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_deleteaccount;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

        KeyboardUtils.hideSoftInput(this);
        KeyboardUtils.clearFocus(this);

        AndroidApplication application = AndroidApplication.getInstance();
        SharedPreferences sp = application.sharedPreferences;

        // A missing email falls back to an empty string, so the confirmation text is still built,
        // with a blank where the address would go.
        String email = sp.getString("user_email", "");
        String confirmstr = getResources().getString(R.string.delete_account_confirm_string);

        // The resource string needs one format placeholder for the email. The result is parsed as
        // HTML, so markup in the resource is rendered rather than shown as text.
        String htmlstr = String.format(confirmstr, email);
        tvText.setText(Html.fromHtml(htmlstr));
    }

    @OnClick({R.id.ll_back, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_submit:
                // A tap inside the ClickGuard window is dropped, so repeated taps don't stack
                // several confirmation dialogs.
                if (ClickGuard.isFastClick())
                    return;
                showDeleteConfirmDialog();
                break;
        }
    }

    private void showDeleteConfirmDialog(){
        DeleteAccountDialogFragment fragment = DeleteAccountDialogFragment.newInstance();
        fragment.setResultListener(new ErrorCallback() {
            @Override
            public void onError(int errorCode, String message) {
                // The dialog reports its result through ErrorCallback. Only code 0 continues, and
                // any other code leaves files and account untouched.
                if (errorCode == 0) {
                    deleteFilesAndAccount();
                }
            }
        });
        fragment.show(getSupportFragmentManager(), "DeleteAccountDialogFragment");
    }

    private void deleteFilesAndAccount(){
        // The loading dialog stays up while files are deleted. It is dismissed in both onNext and
        // onError, so it never outlives the file step.
        LoadingDialog.show(this,false);
        // delete the local files off the main thread, then call the server
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                AudioFileUtils.deleteAllFiles();
                // A single true is emitted only after deleteAllFiles returns. An exception thrown
                // there reaches onError instead, so the server request is never sent.
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                LoadingDialog.dismiss();
                // The server call starts on the main thread only after the file step has
                // succeeded, so server deletion always follows local deletion.
                requestDeleteUserAccount();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the dialog closes and the user stays on this screen with the account
                // still present on the server.
                LoadingDialog.dismiss();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 请求删除接口
     */
    private void requestDeleteUserAccount() {
        // This registers the same tag that the observer below is created with, tying the request
        // to this activity's subscriptions.
        addSubscription("deleteUserAccount");
        AppApi.deleteUserInfo(new ResponseObserver<BaseResponse>(this, "deleteUserAccount", true) {
            @Override
            public void onSuccess(BaseResponse bean) {
                //清除本地用户数据
                UserSettings.getInstance().clearUserData();
                // The event is posted after clearUserData, so any subscriber reacting to it
                // already sees the cleared user data.
                QueryParams eventParams = new QueryParams(1000011);
                EventBus.getDefault().post(eventParams);
                // The navigator brings back the drawer activity, and finish() then also closes
                // this screen.
                ActivityNavigator.getInstance().returnTo(DrawerActivity.class);
                finish();
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }
}
