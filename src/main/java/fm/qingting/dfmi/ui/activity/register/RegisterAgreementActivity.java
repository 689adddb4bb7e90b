/*
 * Shows the registration agreement screen from its layout; initData only sets up keyboard hiding
 * and window padding. A tap on the back view finishes the activity and returns to the previous
 * screen.
 */
package fm.qingting.dfmi.ui.activity.register;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import fm.qingting.dfmi.R;

import fm.qingting.dfmi.base.BaseActivity;

import unnamed.KeyboardUtils;

public class RegisterAgreementActivity extends BaseActivity {


    @BindView(2131296555)
    RelativeLayout rlBack;
    @BindView(R.id.text)
    TextView text;

    @Override
    public void initData(Bundle savedInstanceState) {
        KeyboardUtils.hideKeyboardOnTouch(this);
        KeyboardUtils.applyWindowPadding(this);
    }

    @Override
    public void initViews() {

    }

    @Override
    public int getLayoutId() {
        return 2131427364;
    }


    /**
     * The binding calls this with no view argument, because only one view is wired to it.
     */
    @OnClick(2131296555)
    public void onViewClicked() {
        finish();
    }
}
