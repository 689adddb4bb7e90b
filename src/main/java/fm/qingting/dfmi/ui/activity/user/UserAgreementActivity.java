/*
 * Shows the user agreement layout with a back button that finishes the activity. Data setup only
 * hides the soft keyboard and clears focus.
 */
package fm.qingting.dfmi.ui.activity.user;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.base.BaseActivity;

import unnamed.KeyboardUtils;

//用户协议
public class UserAgreementActivity extends BaseActivity  {

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.text)
    TextView text;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_agreement;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        KeyboardUtils.hideSoftInput(this);
        KeyboardUtils.clearFocus(this);
    }

    @OnClick(R.id.rl_back)
    public void onViewClicked() {
        finish();
    }
}
