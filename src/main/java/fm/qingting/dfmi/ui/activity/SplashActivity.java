/*
 * Runs the launch screen: it finishes at once when the app is relaunched from the launcher over an
 * existing task, otherwise it starts a user info refresh for a logged-in user and asks for three
 * permissions. A countdown begins on the first onResume. Both the permission grant and the
 * countdown's onFinish call navigateToMainIfReady, which opens MainActivity and closes the splash
 * only once both flags are true, so whichever event comes second triggers it. A denial finishes
 * the splash without navigating, and onDestroy cancels any timer.
 */
package fm.qingting.dfmi.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import fm.qingting.dfmi.MainActivity;
import fm.qingting.dfmi.R;
import fm.qingting.dfmi.base.BaseActivity;
import fm.qingting.dfmi.bean.userinfo.UserInfoBean;

import java.util.List;

import unnamed.ActivityNavigator;
import org.reactivestreams.Subscriber;
import unnamed.AppApi;
import unnamed.CountDownTimer;
import retrofit2.HttpException;
import unnamed.KeyboardUtils;
import unnamed.LoginUtils;
import unnamed.Permissions;
import unnamed.PermissionAction;
import unnamed.PreferenceUtils;
import org.reactivestreams.Subscription;
import unnamed.UserSettings;

public class SplashActivity extends BaseActivity {

    /**
     * Set on the first onResume so later resumes do not start or restart the countdown.
     */
    private boolean resumed;
    private boolean permissionGranted;
    private boolean countdownFinished;
    /**
     * Created lazily by startCountdown; stays null if the activity finishes inside initData, which
     * is why onDestroy checks it.
     */
    private CountDownTimer countdownTimer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void beforeSetContentView() {
        super.beforeSetContentView();
        KeyboardUtils.setupKeyboard(this);
        applyAnimation(true, 0);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent i = getIntent();
        // 应用已在运行时从桌面图标再次启动，直接关闭闪屏
        if (!isTaskRoot() && i != null && i.hasCategory(Intent.CATEGORY_LAUNCHER) && i.getAction() != null && i.getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }
        //查看是否登录过，拿到用户信息
        fetchUserInfo();
        // Navigation does not wait on fetchUserInfo; only the permission result and the countdown
        // gate it.
        requestAppPermissions();
    }

    private void requestAppPermissions() {
        Permissions.with(this).request().
                permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE)
                .onGranted(new PermissionAction<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        permissionGranted = true;
                        // If the countdown has already finished this opens MainActivity now;
                        // otherwise onFinish does it later.
                        navigateToMainIfReady();
                    }
                }).onDenied(new PermissionAction<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                // Denied: the splash closes instead of asking again, which a refusal the system
                // gives at once would repeat without end.
                permissionGranted = false;
                finish();
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!resumed) {
            resumed = true;
            startCountdown();
        }
    }

    private void startCountdown() {
        if (countdownTimer == null) {
            countdownTimer = new CountDownTimer(5L);
            countdownTimer.setListener(new CountDownTimer.Listener() {
                @Override
                public void onTick(long remainingTime) {

                }

                @Override
                public void onFinish() {
                    countdownFinished = true;
                    navigateToMainIfReady();
                }

                @Override
                public void onError(String error) {

                }
            });

            countdownTimer.start();
        } else {
            // An existing timer is restarted with the same length rather than being given a second
            // listener.
            countdownTimer.restart(5L);
        }
    }

    // 权限已授予且倒计时结束后才进入主页
    private void navigateToMainIfReady() {
        // Example: permissions granted while the countdown runs leave countdownFinished false, so
        // nothing happens; when onFinish then sets it, this call sees both true and navigates.
        if (permissionGranted && countdownFinished) {
            ActivityNavigator.getInstance().navigate(this, MainActivity.class);
            // Finishing removes the splash, so Back from MainActivity does not return here.
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    private void fetchUserInfo() {
        // Without a login no request is made and stored user data is left as it is.
        if (!LoginUtils.isLoggedIn()) {
            return;
        }
        AppApi.getUserInfo(new Subscriber<UserInfoBean>() {

            @Override
            public void onSubscribe(Subscription subscription) {
                // Asks for one item, matching the single user info response handled by onNext.
                subscription.request(1);
            }

            @Override
            public void onNext(UserInfoBean t) {
                saveUserInfo(t);
            }

            @Override
            public void onError(Throwable e) {
                // Only HTTP 401 and 403 clear the stored user; network failures and other status
                // codes keep it.
                if (e instanceof HttpException) {
                    HttpException httpException = (HttpException) e;
                    if (httpException.code() == 401 || httpException.code() == 403) {
                        //token过期了，去掉用户信息
                        UserSettings.getInstance().clearUserData();
                    }
                }
            }

            @Override
            public void onComplete() {

            }

            public void saveUserInfo(UserInfoBean t) {
                // A null response or null data writes nothing; otherwise nickname, email and id
                // each go both to UserSettings and to preferences under user_name, user_email and
                // user_id.
                if (t != null && t.data != null) {
                    UserSettings.getInstance().setUserName(t.data.getNickName());
                    PreferenceUtils.putString("user_name", t.data.getNickName());
                    UserSettings.getInstance().setUserEmail(t.data.getEmail());
                    PreferenceUtils.putString("user_email", t.data.getEmail());
                    UserSettings.getInstance().setUserId(t.data.getId());
                    PreferenceUtils.putString("user_id", t.data.getId());
                }
            }
        });
    }
}
