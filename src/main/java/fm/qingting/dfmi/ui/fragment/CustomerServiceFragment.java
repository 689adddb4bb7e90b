/*
 * Runs a feedback form with account, title and content fields and sends it to the server. After
 * the views are bound, initData prefills the account from the stored email and registers the
 * fragment as a text watcher on all three inputs. afterTextChanged enables the submit button only
 * while every field has text. onViewClicked either opens the drawer or checks the title and
 * content and calls submitFeedback. On success the screen shows a message and closes itself half a
 * second later.
 */
package fm.qingting.dfmi.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.base.BaseFragment;
import fm.qingting.dfmi.bean.FeedbackBean;
import fm.qingting.dfmi.ui.DrawerActivity;

import unnamed.AppApi;
import unnamed.ClickGuard;
import unnamed.KeyboardUtils;
import unnamed.PreferenceUtils;
import unnamed.ResponseObserver;

/**
 * The fragment is its own TextWatcher for all three inputs, so one callback recomputes the submit
 * button state after any edit.
 */
public class CustomerServiceFragment extends BaseFragment implements TextWatcher{


    @BindView(R.id.rl_left_menu) RelativeLayout rlLeftMenu;
    @BindView(R.id.et_surport_account) EditText et_surport_account;
    @BindView(R.id.et_surport_title) EditText etSurportTitle;
    @BindView(R.id.et_surport_content) EditText etSurportContent;
    @BindView(R.id.tv_submit) TextView tvSubmit;

    @BindString(R.string.feedback_title_empty) String feedback_title_empty;
    @BindString(R.string.feedback_content_empty) String feedback_content_empty;
    @BindString(R.string.feedback_success) String feedback_success;

    /**
     * Stays null when the host is not a DrawerActivity; the menu click then does nothing.
     */
    private DrawerActivity drawerActivity;

    public static CustomerServiceFragment newInstance() {
        CustomerServiceFragment fragment = new CustomerServiceFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return 2131427420;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The prefill runs before the watchers are attached, so setText does not trigger
     * afterTextChanged. The submit button keeps its state from the layout until the user edits a
     * field.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        KeyboardUtils.hideSoftInput(getActivity());

        if(getActivity() instanceof DrawerActivity){
            drawerActivity = (DrawerActivity) getActivity();
        }

        String email = PreferenceUtils.getString("user_email");
        et_surport_account.setText(email);
        addTextWatchers();
    }

    @Override
    public void initViews() {

    }

    private void addTextWatchers() {
        etSurportTitle.addTextChangedListener(this);
        etSurportContent.addTextChangedListener(this);
        et_surport_account.addTextChangedListener(this);
    }

    /**
     * Both clicks arrive through the generated binding, which already debounces them. Submit also
     * goes through ClickGuard.isFastClick and drops the tap when that returns true.
     */
    @OnClick({R.id.rl_left_menu, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left_menu:
                if(drawerActivity != null){
                    drawerActivity.openDrawer();
                }
                break;
            case R.id.tv_submit:
                if (ClickGuard.isFastClick())
                    return;
                String surtitle = etSurportTitle.getText().toString();
                String surcontent = etSurportContent.getText().toString();
                String sureAccount = et_surport_account.getText().toString();
                // Only the title and the content are checked here; an empty account is blocked
                // only through the enabled state set in afterTextChanged. Example: title "Hi" with
                // content "" shows feedback_content_empty and sends nothing.
                if(TextUtils.isEmpty(surtitle)){
                    showMessage(feedback_title_empty);
                    return;
                }

                if(TextUtils.isEmpty(surcontent)){
                    showMessage(feedback_content_empty);
                    return;
                }

                submitFeedback(sureAccount,surtitle,surcontent);
                break;
        }
    }

    /**
     * Registers the "feedback" key with addSubscription and passes the same key to the
     * ResponseObserver. The activity is captured when the request starts.
     */
    private void submitFeedback(String username,String title,String content){
        addSubscription("feedback");
        AppApi.saveFeedback(username,title,content, new ResponseObserver<FeedbackBean>(getActivity(),"feedback", true) {
            @Override
            public void onSuccess(FeedbackBean feedbackBean) {
                showMessage(feedback_success);
                // Leaving is delayed 500 ms so the success message shows first. Posting through
                // tvSubmit runs the back press on the UI thread, only if this screen is still
                // shown by then.
                tvSubmit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded() && !isRemoving()) {
                            CustomerServiceFragment.this._mActivity.onBackPressed();
                        }
                    }
                },500);

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Every edit rereads all three fields, so the result never depends on which field changed.
     * Example: account "a@b", title "Hi" and content cleared to "" disables the button; typing any
     * character into content enables it again.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String surtitle = etSurportTitle.getText().toString();
        String surcontent = etSurportContent.getText().toString();
        String sureAccount = et_surport_account.getText().toString();

        if(!TextUtils.isEmpty(surtitle) && !TextUtils.isEmpty(surcontent) && !TextUtils.isEmpty(sureAccount)){
            tvSubmit.setEnabled(true);
        }else{
            tvSubmit.setEnabled(false);
        }
    }
}
