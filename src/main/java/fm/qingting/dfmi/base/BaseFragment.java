/*
 * Gives fragments hosted by the Fragmentation library the same base as the activity class.
 * onCreate creates the presenter and calls initViews before any view exists, and onCreateView
 * inflates getLayoutId and binds views with ButterKnife. initData runs only from onLazyInitView,
 * once the fragment is first visible. Recorded request codes, the presenter and the view binding
 * are all released in onDestroyView rather than when the fragment itself is destroyed. Every
 * fragment slides in and out horizontally.
 */
package fm.qingting.dfmi.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import unnamed.BasePresenter;
import unnamed.BaseView;
import unnamed.RequestManager;
import unnamed.TypeUtils;

//抽象的基础类
public abstract class BaseFragment<P extends BasePresenter> extends SupportFragment implements BaseView {


    private Unbinder unbinder;
    protected P presenter;
    private Toast toast;
    protected List<String> subscriptions;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
        // initViews runs here, before onCreateView has inflated and bound the layout, so
        // ButterKnife-bound fields are still unset at this point.
        initViews();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    // Fragmentation calls this once the fragment is first visible, after its views are bound.
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initData(savedInstanceState);
    }

    /**
     * Empty by default, so only fragments that load data need to override it.
     */
    public void initData(@Nullable Bundle savedInstanceState) {
    }

    // 根据泛型参数创建 presenter
    private void initPresenter() {
        // The cast is unchecked, so presenter holds whatever TypeUtils.newInstance returns for
        // index 0; onDestroyView checks it for null.
        presenter = (P) TypeUtils.newInstance(this, 0);
    }


    public abstract void initViews();


    public abstract int getLayoutId();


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
     * Cancels every recorded code and sets the list to null, so addSubscription builds a new one
     * later. A null or empty list does nothing.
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
     * Null or empty text is ignored, and nothing is shown while _mActivity is null. A single Toast is
     * reused so new text replaces the old text.
     */
    public void showToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (_mActivity == null) {
            return;
        }

        if (toast == null) {
            toast = Toast.makeText(_mActivity, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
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

    public void showMessage(String msg) {
        showToast(msg);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleanup follows the view's lifetime. Each time the view is torn down, recorded requests
        // are cancelled, the presenter is destroyed and the views are unbound.
        clearSubscriptions();
        if (presenter != null) {
            presenter.destroy();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }

    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // A new DefaultHorizontalAnimator is returned for each call, and Fragmentation uses it for
        // this fragment's enter and exit transitions.
        return new DefaultHorizontalAnimator();
    }
}
