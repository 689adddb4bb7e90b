/*
 * Runs a user center screen whose four setting rows (language, download, progress bar, fast
 * forward) share one list panel. Tapping a row sets settingType, loads that row's label array into
 * the shared adapter and toggles the panel; tapping a list item then stores the item's index in
 * shared preferences and updates the row's label. For download, progress bar and fast forward it
 * also updates UserSettings, and for language it calls changeLanguage, which recreates the host
 * activity. initData reads the bound views and arrays at once, so binding must already have run,
 * and it registers on the default EventBus that onDestroyView leaves.
 */
package fm.qingting.dfmi.ui.fragment;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.application.AndroidApplication;
import fm.qingting.dfmi.base.BaseFragment;
import fm.qingting.dfmi.ui.DrawerActivity;
import fm.qingting.dfmi.ui.activity.user.DeleteAccountActivity;
import fm.qingting.dfmi.ui.activity.user.PersonalActivity;
import fm.qingting.dfmi.ui.activity.user.TransRecordsActivity;

import java.util.Locale;

import unnamed.ActivityNavigator;
import unnamed.EmptyPresenters;
import org.greenrobot.eventbus.EventBus;
import unnamed.KeyboardUtils;
import unnamed.PreferenceUtils;
import unnamed.QueryParams;
import unnamed.StringArrayAdapter;
import org.greenrobot.eventbus.Subscribe;
import unnamed.UserSettings;

/**
 * Pairs with the EmptyPresenters presenter and view types; the only presenter call in this class
 * is attachView in initViews.
 */
public class UserCenterFragment extends BaseFragment<EmptyPresenters.EmptyPresenter> implements EmptyPresenters.EmptyView {


    /**
     * Belongs to this instance, so a recreated view starts with the panel hidden and the flag
     * false. Every path that shows or hides llLanguageDialog flips it rather than setting it, so it
     * stays correct only while each visibility change has exactly one matching flip.
     */
    private boolean dialogShown = false;
    @BindView(R.id.rl_left_menu)
    RelativeLayout rlLeftMenu;
    @BindView(R.id.rl_usercenter_personal_info)
    RelativeLayout rlUsercenterPersonalInfo;
    @BindView(R.id.rl_usercenter_trans_records)
    RelativeLayout rlUsercenterTransRecords;
    @BindView(R.id.tv_usercenter_language)
    TextView tvUsercenterLanguage;
    @BindView(R.id.rl_usercenter_language_setting)
    RelativeLayout rlUsercenterLanguageSetting;
    @BindView(R.id.tv_usercenter_download_setting)
    TextView tvUsercenterDownloadSetting;
    @BindView(R.id.rl_usercenter_download_setting)
    RelativeLayout rlUsercenterDownloadSetting;
    @BindView(R.id.tv_usercenter_progressbar_setting)
    TextView tvUsercenterProgressbarSetting;
    @BindView(R.id.rl_usercenter_progressbar_setting)
    RelativeLayout rlUsercenterProgressbarSetting;
    @BindView(R.id.tv_usercenter_fastforward_setting)
    TextView tvUsercenterFastforwardSetting;
    @BindView(R.id.rl_usercenter_fastforward_setting)
    RelativeLayout rlUsercenterFastforwardSetting;
    @BindView(R.id.rl_usercenter_cancel_btn)
    RelativeLayout tvUsercenterCancelBtn;
    @BindView(R.id.rl_usercenter_user_agreement)
    RelativeLayout rlUsercenterUserAgreement;
    @BindView(R.id.ll_language_dialog)
    RelativeLayout llLanguageDialog;

    @BindView(R.id.tv_dialog_cancel)
    TextView tvDialogCancel;
    @BindView(R.id.listview)
    ListView listview;
    /**
     * The clicked position in this array is the value stored under local_language_type and passed
     * to changeLanguage, so the array's order must match the cases 0 to 3 there.
     */
    @BindArray(R.array.localLanguage)
    String[] languageDatas;
    @BindArray(R.array.downloadSetting)
    String[] downloadSettingDatas;
    @BindArray(R.array.progressBarSetting)
    String[] progressBarSettingDatas;
    @BindArray(R.array.fastForwardSetting)
    String[] fastForwardSettingDatas;
    @BindString(R.string.usercenter_use_toast)
    String usercenter_use_toast;
    /**
     * Stays null when the host activity is not a DrawerActivity, which is why the rl_left_menu
     * branch checks it before opening the drawer.
     */
    private DrawerActivity drawerActivity;
    private SharedPreferences preferences;
    /**
     * Selects which setting the list panel edits: 0 language, 1 download, 2 progress bar, 3 fast
     * forward. onViewClicked sets it before the panel opens, and onItemClick reads it to pick the
     * preference key and label.
     */
    private int settingType = 0;
    private StringArrayAdapter settingAdapter;
    /**
     * onItemClick indexes this with the clicked position, so it must always be the same array last
     * handed to settingAdapter.setItems, or a tap would store the label of one list against
     * another.
     */
    private String[] currentDatas;
    /**
     * Gives the fragment an empty arguments bundle; nothing in this class reads arguments.
     */
    public static UserCenterFragment newInstance() {
        UserCenterFragment sampleFragment = new UserCenterFragment();
        Bundle args = new Bundle();
        sampleFragment.setArguments(args);
        return sampleFragment;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        KeyboardUtils.playTransition(getActivity(), true, 0);
        if (getActivity() instanceof DrawerActivity) {
            drawerActivity = (DrawerActivity) getActivity();
        }
        preferences = AndroidApplication.getInstance().sharedPreferences;
        settingType = 0;
        // Starts on the language list so the adapter holds items before any row has been tapped.
        currentDatas = languageDatas;
        settingAdapter = new StringArrayAdapter(getContext(), currentDatas);
        listview.setAdapter(settingAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped label; the switch below picks the setting by the field settingType.
                String label = currentDatas[i];
                // One editor per tap, committed once by apply after the switch, whichever case
                // ran.
                SharedPreferences.Editor edit = preferences.edit();
                switch (settingType) {
                    //语言设置
                    case 0:
                        tvUsercenterLanguage.setText(label);
                        edit.putInt("local_language_type",i);
                        break;
                    //下载设置
                    case 1:
                        tvUsercenterDownloadSetting.setText(label);
                        edit.putInt("downLoad_setting_type",i);
                        UserSettings.getInstance().setDownloadSetting(i);
                        break;
                    //进度条设置
                    case 2:
                        tvUsercenterProgressbarSetting.setText(label);
                        edit.putInt("progress_bar_setting_type",i);
                        UserSettings.getInstance().setProgressBarSetting(i);
                        // Only the progress bar change also posts a QueryParams event, with code
                        // 1000016, to the default bus for other subscribers.
                        EventBus.getDefault().post(new QueryParams(1000016));
                        break;
                    //快进设置
                    case 3:
                        tvUsercenterFastforwardSetting.setText(label);
                        edit.putInt("fast_forward_setting_type",i);
                        UserSettings.getInstance().setFastForwardSetting(i);
                        break;
                }
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the new index is readable before changeLanguage recreates the
                // activity.
                edit.apply();
                llLanguageDialog.setVisibility(View.GONE);
                dialogShown = !dialogShown;
                // Only a language choice rebuilds the activity; the other three settings take
                // effect without leaving the screen.
                if (settingType == 0){
                    changeLanguage(i);
                }
            }
        });
        // The stored index picks the label, with 0 when nothing is stored; for example a stored 2
        // shows languageDatas[2]. An index at or past the array's length throws
        // ArrayIndexOutOfBoundsException.
        tvUsercenterLanguage.setText(languageDatas[PreferenceUtils.getInt("local_language_type", 0)]);
        // Each UserSettings getter returns an index into the matching label array, the same index
        // the list tap saved.
        tvUsercenterDownloadSetting.setText(downloadSettingDatas[UserSettings.getInstance().getDownloadSetting()]);
        tvUsercenterProgressbarSetting.setText(progressBarSettingDatas[UserSettings.getInstance().getProgressBarSetting()]);
        tvUsercenterFastforwardSetting.setText(fastForwardSettingDatas[UserSettings.getInstance().getFastForwardSetting()]);
        // Registered only after the labels are set; onDestroyView undoes it.
        EventBus.getDefault().register(this);
    }

    /**
     * Maps the list index to a locale on the Configuration that the resources return: 0 English, 1
     * simplified Chinese, 2 "ru", 3 the device default; any other index leaves the locale as it
     * was. It then recreates _mActivity.
     */
    private void changeLanguage(int which) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        resources.getDisplayMetrics();
        switch (which) {
            case 0:
                config.locale = Locale.ENGLISH;
                break;
            case 1:
                config.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 2:
                config.locale = new Locale("ru");
                break;
            case 3:
                config.locale = Locale.getDefault();
                break;
        }
        // Recreating the activity also rebuilds this fragment, so the new instance starts with
        // dialogShown false and settingType 0.
        _mActivity.recreate();
    }
    /**
     * The ViewBinding class routes all ten ids here through debouncing click listeners.
     */
    @OnClick({R.id.rl_left_menu, R.id.rl_usercenter_personal_info, R.id.rl_usercenter_trans_records, R.id.rl_usercenter_language_setting, R.id.rl_usercenter_download_setting, R.id.rl_usercenter_progressbar_setting, R.id.rl_usercenter_fastforward_setting, R.id.rl_usercenter_cancel_btn, R.id.rl_usercenter_user_agreement, R.id.tv_dialog_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left_menu:
                if (drawerActivity!=null){
                    drawerActivity.openDrawer();
                }
                break;
            case R.id.rl_usercenter_personal_info:
                ActivityNavigator.getInstance().startActivity(this.getActivity(), PersonalActivity.class);
                break;
            case R.id.rl_usercenter_trans_records:
                ActivityNavigator.getInstance().startActivity(this.getActivity(), TransRecordsActivity.class);
                break;
            // Each setting row swaps the list before toggling. If the panel is already open,
            // tapping another row hides it but still switches the list; for example opening
            // language and then tapping download leaves settingType 1 and the panel hidden.
            case R.id.rl_usercenter_language_setting:
                settingType = 0;
                currentDatas = languageDatas;
                settingAdapter.setItems(currentDatas);
                toggleLanguageDialog();
                break;
            case R.id.rl_usercenter_download_setting:
                settingType = 1;
                currentDatas = downloadSettingDatas;
                settingAdapter.setItems(currentDatas);
                toggleLanguageDialog();
                break;
            case R.id.rl_usercenter_progressbar_setting:
                settingType = 2;
                currentDatas = progressBarSettingDatas;
                settingAdapter.setItems(currentDatas);
                toggleLanguageDialog();
                break;
            case R.id.rl_usercenter_fastforward_setting:
                settingType = 3;
                currentDatas = fastForwardSettingDatas;
                settingAdapter.setItems(currentDatas);
                toggleLanguageDialog();
                break;
            case R.id.rl_usercenter_cancel_btn:
                ActivityNavigator.getInstance().startActivity(this.getActivity(), DeleteAccountActivity.class);
                break;
            case R.id.rl_usercenter_user_agreement:
                ActivityNavigator.getInstance().openUserAgreement(this.getActivity());
                break;
            case R.id.tv_dialog_cancel:
                // Hides the panel only while the cancel text is visible, so the flip of
                // dialogShown stays paired with a real visibility change.
                if (tvDialogCancel.getVisibility()==View.VISIBLE){
                    llLanguageDialog.setVisibility(View.GONE);
                    dialogShown = !dialogShown;
                }
                break;
        }
    }

    /**
     * Shows or hides the panel from the current dialogShown value and then flips it, so two calls
     * in a row return the panel to where it began.
     */
    private void toggleLanguageDialog() {
        if (dialogShown) {
            llLanguageDialog.setVisibility(View.GONE);
        } else {
            llLanguageDialog.setVisibility(View.VISIBLE);
        }
        dialogShown=!dialogShown;
    }


    @Subscribe
    public void onEvent(QueryParams bean) {
        // On a QueryParams event whose code is 1000011, the host activity is closed.
        if (bean.getCode() == 1000011) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The isRegistered check keeps this from failing when initData never ran its register
        // call.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * This only attaches the presenter. initData above does the view setup.
     */
    @Override
    public void initViews() {
        // presenter comes from BaseFragment; attaching this fragment as its view is all this
        // method does.
        presenter.attachView(this);
    }

    @Override
    public int getLayoutId() {
        // The binding class looks up every bound id inside this layout, so each id used above must
        // exist in it.
        return R.layout.fragment_user_center_screen;
    }
}
