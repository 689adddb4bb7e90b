/*
 * Gives each activity a shared setup and teardown. onCreate locks portrait orientation and runs
 * ActivityHelper.init, then lets a subclass act before the layout is set. It then inflates
 * getLayoutId, binds views with ButterKnife, creates the presenter, and calls initViews and
 * initData in that order. Request codes recorded through addSubscription are cancelled in
 * onDestroy, which also destroys the presenter and unbinds the views. Toast, keyboard and
 * visibility helpers serve subclasses and the BaseView calls.
 */
package fm.qingting.dfmi.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import fm.qingting.dfmi.R;

import me.yokeyword.fragmentation.SupportActivity;

import unnamed.BasePresenter;
import unnamed.BaseView;
import unnamed.RequestManager;
import unnamed.ActivityHelper;
import unnamed.KeyboardUtils;
import unnamed.TypeUtils;

//抽象的基础类
public abstract class BaseActivity<P extends BasePresenter> extends SupportActivity implements BaseView {

    private Unbinder unbinder;
    public P presenter;
    private Toast toast;
    private InputMethodManager inputMethodManager;
    protected List<String> subscriptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 锁定竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ActivityHelper.init(this);

        // The hook runs before setContentView, so a subclass can do work that must come before the
        // content exists. The later steps each need the one before: ButterKnife needs the inflated
        // layout, and initViews and initData run after the presenter is created.
        beforeSetContentView();
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initPresenter();
        initViews();
        initData(savedInstanceState);
    }

    public void beforeSetContentView() {

    }

    public abstract int getLayoutId();


    public abstract void initViews();

    // 根据泛型参数创建 presenter
    private void initPresenter() {
        // The cast is unchecked, so presenter holds whatever TypeUtils.newInstance returns for
        // index 0; onDestroy checks it for null before destroying it.
        presenter = (P) TypeUtils.newInstance(this, 0);
    }

    public abstract void initData(Bundle savedInstanceState);


    public void showMessage(String msg) {
        showToast(msg);
    }

    /**
     * Keeps one entry per code when codes are added here. Adding a code that is already present
     * cancels its earlier request and moves it to the end; for example, [a, b] plus a cancels a
     * and leaves [b, a].
     */
    protected void addSubscription(String code) {
        if (subscriptions == null) {
            subscriptions = new ArrayList<>();
        }
        if (subscriptions.contains(code)) {
            RequestManager.getInstance().cancel(code);//如果已经包含相同的url则终止原来的url请求
            subscriptions.remove(code);
        }
        subscriptions.add(code);

    }

    /**
     * Cancels every recorded code and then drops the list, so addSubscription creates a fresh one
     * on next use. A null or empty list does nothing.
     */
    protected void clearSubscriptions() {
        if (subscriptions != null && subscriptions.size() > 0) {
            for (String code : subscriptions) {
                RequestManager.getInstance().cancel(code);
            }
            subscriptions.clear();
            subscriptions = null;
        }
    }

    /**
     * One Toast is reused, so new text replaces what is on screen instead of queueing; null or
     * empty text shows nothing.
     */
    public void showToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (toast == null) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    /**
     * The input method service is fetched once and kept. Using the decor view's window token hides
     * the keyboard whichever view has focus.
     */
    protected void hideKeyboard() {
        initInputMethodManager();
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private void initInputMethodManager() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    /**
     * Changes visibility only when it differs and ignores a null view; hide does the same for
     * GONE.
     */
    public void show(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hide(View view) {
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. The null checks cover fields that were never set.
        clearSubscriptions();
        if (presenter != null) {
            presenter.destroy();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }

    }

    public void applyAnimation(boolean mark, int type) {
        KeyboardUtils.overrideTransition(this, mark, type);
    }

    //重写启动方式
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Both arguments are ignored, so every call on this activity, including ones reaching it
        // through applyAnimation, plays scoop_in and scoop_out.
        super.overridePendingTransition(R.anim.scoop_in, R.anim.scoop_out);
    }
}
