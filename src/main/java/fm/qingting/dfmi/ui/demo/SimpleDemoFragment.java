/*
 * Minimal presenter-backed fragment that inflates fragment_simple_demo and registers itself with
 * the presenter in initViews. Both presenter callbacks are empty, so a result or an error changes
 * nothing on screen.
 */
package fm.qingting.dfmi.ui.demo;

import android.os.Bundle;
import android.support.annotation.Nullable;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.base.BaseFragment;

import unnamed.ApiPresenters;

//开发模版 Simple
public class SimpleDemoFragment extends BaseFragment<ApiPresenters.ApiPresenter> implements ApiPresenters.ApiView {

    /**
     * Android recreates fragments through a public no-argument constructor.
     */
    public SimpleDemoFragment() {

    }

    @Override
    public void initViews() {
        presenter.attachView(this);//实现 view传入接口变量
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_simple_demo;
    }

    @Override
    public void onSuccess() {//ApiView接口方法

    }

    @Override
    public void onError() {

    }

}
