/*
 * Shows the user's name and email and lets the name be edited through one toggle button. isEditing
 * records the mode. In view mode a tap enables the field and restyles the button as submit; in
 * edit mode a tap validates the name and sends it to the server. Only onSuccess stores the name,
 * updates originalName and restores view mode, while onFailure keeps edit mode. originalName is
 * the base for the "name unchanged" check.
 */
package fm.qingting.dfmi.ui.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.base.BaseActivity;

import unnamed.AppApi;
import unnamed.BaseResponse;
import unnamed.KeyboardUtils;
import unnamed.PreferenceUtils;
import unnamed.ResponseObserver;
import unnamed.UserSettings;

//个人信息
public class PersonalActivity extends BaseActivity  {

    @BindView(R.id.et_personal_name)
    EditText etPersonalName;
    @BindView(R.id.tv_personal_email)
    TextView tvPersonalEmail;
    @BindString(R.string.submit)
    String submit;
    @BindString(R.string.edit)
    String edit;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_right_btn)
    TextView tvRightBtn;
    /**
     * True while the name field accepts input. It is flipped at the end of every right-button tap
     * that passes validation.
     */
    private boolean isEditing = false;
    @BindString(R.string.name_empty_check)
    String nameEmptyCheck;
    @BindString(R.string.name_diff_check)
    String nameDiffCheck;
    /**
     * Last name known to be saved: loaded from UserSettings in initData and replaced after each
     * successful update.
     */
    private String originalName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        KeyboardUtils.hideSoftInput(this);
        KeyboardUtils.clearFocus(this);

        originalName = UserSettings.getInstance().getUserName();
        etPersonalName.setText(originalName);
        tvPersonalEmail.setText(UserSettings.getInstance().getUserEmail());
    }

    @OnClick({R.id.rl_back, R.id.tv_right_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_right_btn:
                if (isEditing) {
                    String name = etPersonalName.getText().toString();
                    // Both early returns skip the toggle at the end of the case, so a rejected
                    // name leaves the screen in edit mode.
                    if (TextUtils.isEmpty(name)) {
                        showToast(nameEmptyCheck);
                        return;
                    }
                    // Example: the saved name is "Ann" and the field still reads "Ann", so
                    // nameDiffCheck is shown and no request is sent.
                    if (TextUtils.equals(name, originalName)) {
                        showToast(nameDiffCheck);
                        return;
                    }
                    // isEditing flips to false as soon as the request is sent; onFailure sets it
                    // back. The field and button go back to view style only in onSuccess.
                    updateUserName(name);
                } else {
                    etPersonalName.setEnabled(true);
                    tvRightBtn.setTextColor(getResources().getColor(R.color.white_2));
                    tvRightBtn.setBackgroundResource(R.drawable.save_selector);
                    tvRightBtn.setText(submit);
                    // This puts the caret after the current name so typing continues at the end.
                    etPersonalName.setSelection(etPersonalName.getText().toString().length());
                }
                // This runs for both branches. Going from view to edit sets it true, and a sent
                // update sets it false until onFailure resets it.
                isEditing = !isEditing;
                break;
        }
    }

    private void updateUserName(final String name) {
        addSubscription("updateUserName");
        AppApi.updateUserName(name, new ResponseObserver<BaseResponse>(this,
                "updateUserName", true) {
            @Override
            public void onSuccess(BaseResponse bean) {
                // View mode is restored only here, so the field stays enabled and the button keeps
                // the submit style while a request is pending.
                etPersonalName.setText(name);
                etPersonalName.setEnabled(false);
                tvRightBtn.setTextColor(getResources().getColor(R.color.dfmi));
                tvRightBtn.setBackgroundResource(R.drawable.edit_selector);
                tvRightBtn.setText(edit);
                // The name is written both to PreferenceUtils under "user_name" and to
                // UserSettings, keeping the two stores in step.
                PreferenceUtils.putString("user_name", name);
                UserSettings.getInstance().setUserName(name);
                // This makes the new name the base for the next "unchanged" check, so resubmitting
                // it is rejected.
                originalName = name;
            }

            @Override
            public void onFailure(int code, String message) {
                // The screen is still in edit mode, so the next tap submits again.
                isEditing = true;
            }
        });

    }
}
