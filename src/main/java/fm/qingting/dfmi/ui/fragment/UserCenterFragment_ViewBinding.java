/*
 * Binds UserCenterFragment to its inflated layout for ButterKnife. The constructor looks up each
 * required view by id, casts it into the fragment's field, hooks ten of them to onViewClicked
 * through debouncing click listeners, and loads four string arrays and one string from resources.
 * Each clickable view is also kept in a field here so unbind can remove its listener without a
 * second lookup. unbind nulls the fragment's view fields, detaches the listeners and clears
 * target, so a second call throws IllegalStateException.
 */
package fm.qingting.dfmi.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import fm.qingting.dfmi.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UserCenterFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; null means the bindings are already gone.
   */
  private UserCenterFragment target;

  /**
   * Each of these fields holds one clickable view from the layout so unbind can remove the
   * listener set on it; the ten fields match the ten ids in the fragment's OnClick list.
   */
  private View view2131296558;

  private View view2131296566;

  private View view2131296568;

  private View view2131296565;

  private View view2131296563;

  private View view2131296567;

  private View view2131296564;

  private View view2131296562;

  private View view2131296569;

  private View view2131296681;

  /**
   * source is the root of the inflated layout; every lookup below searches beneath it.
   */
  @UiThread
  public UserCenterFragment_ViewBinding(final UserCenterFragment target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception thrown when the id is missing or the view
    // has the wrong type, naming the field and the method that depend on it.
    view = Utils.findRequiredView(source, R.id.rl_left_menu, "field 'rlLeftMenu' and method 'onViewClicked'");
    target.rlLeftMenu = Utils.castView(view, R.id.rl_left_menu, "field 'rlLeftMenu'", RelativeLayout.class);
    view2131296558 = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before it re-enables
    // itself on the main thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_usercenter_personal_info, "field 'rlUsercenterPersonalInfo' and method 'onViewClicked'");
    target.rlUsercenterPersonalInfo = Utils.castView(view, R.id.rl_usercenter_personal_info, "field 'rlUsercenterPersonalInfo'", RelativeLayout.class);
    view2131296566 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_usercenter_trans_records, "field 'rlUsercenterTransRecords' and method 'onViewClicked'");
    target.rlUsercenterTransRecords = Utils.castView(view, R.id.rl_usercenter_trans_records, "field 'rlUsercenterTransRecords'", RelativeLayout.class);
    view2131296568 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // Views with no click handler are found and cast in one step and not kept here, since unbind
    // has no listener to remove from them.
    target.tvUsercenterLanguage = Utils.findRequiredViewAsType(source, R.id.tv_usercenter_language, "field 'tvUsercenterLanguage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_usercenter_language_setting, "field 'rlUsercenterLanguageSetting' and method 'onViewClicked'");
    target.rlUsercenterLanguageSetting = Utils.castView(view, R.id.rl_usercenter_language_setting, "field 'rlUsercenterLanguageSetting'", RelativeLayout.class);
    view2131296565 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.tvUsercenterDownloadSetting = Utils.findRequiredViewAsType(source, R.id.tv_usercenter_download_setting, "field 'tvUsercenterDownloadSetting'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_usercenter_download_setting, "field 'rlUsercenterDownloadSetting' and method 'onViewClicked'");
    target.rlUsercenterDownloadSetting = Utils.castView(view, R.id.rl_usercenter_download_setting, "field 'rlUsercenterDownloadSetting'", RelativeLayout.class);
    view2131296563 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.tvUsercenterProgressbarSetting = Utils.findRequiredViewAsType(source, R.id.tv_usercenter_progressbar_setting, "field 'tvUsercenterProgressbarSetting'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_usercenter_progressbar_setting, "field 'rlUsercenterProgressbarSetting' and method 'onViewClicked'");
    target.rlUsercenterProgressbarSetting = Utils.castView(view, R.id.rl_usercenter_progressbar_setting, "field 'rlUsercenterProgressbarSetting'", RelativeLayout.class);
    view2131296567 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.tvUsercenterFastforwardSetting = Utils.findRequiredViewAsType(source, R.id.tv_usercenter_fastforward_setting, "field 'tvUsercenterFastforwardSetting'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_usercenter_fastforward_setting, "field 'rlUsercenterFastforwardSetting' and method 'onViewClicked'");
    target.rlUsercenterFastforwardSetting = Utils.castView(view, R.id.rl_usercenter_fastforward_setting, "field 'rlUsercenterFastforwardSetting'", RelativeLayout.class);
    view2131296564 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_usercenter_cancel_btn, "field 'tvUsercenterCancelBtn' and method 'onViewClicked'");
    target.tvUsercenterCancelBtn = Utils.castView(view, R.id.rl_usercenter_cancel_btn, "field 'tvUsercenterCancelBtn'", RelativeLayout.class);
    view2131296562 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_usercenter_user_agreement, "field 'rlUsercenterUserAgreement' and method 'onViewClicked'");
    target.rlUsercenterUserAgreement = Utils.castView(view, R.id.rl_usercenter_user_agreement, "field 'rlUsercenterUserAgreement'", RelativeLayout.class);
    view2131296569 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // The panel gets no listener of its own; the fragment only shows and hides it.
    target.llLanguageDialog = Utils.findRequiredViewAsType(source, R.id.ll_language_dialog, "field 'llLanguageDialog'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_dialog_cancel, "field 'tvDialogCancel' and method 'onViewClicked'");
    target.tvDialogCancel = Utils.castView(view, R.id.tv_dialog_cancel, "field 'tvDialogCancel'", TextView.class);
    view2131296681 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // The list gets its adapter and item listener in the fragment's initData, which must therefore
    // run after this constructor.
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    // The arrays are read from the source view's context when binding runs, so their language
    // follows that context's configuration; a recreated activity binds again and reloads them.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.languageDatas = res.getStringArray(R.array.localLanguage);
    target.downloadSettingDatas = res.getStringArray(R.array.downloadSetting);
    target.progressBarSettingDatas = res.getStringArray(R.array.progressBarSetting);
    target.fastForwardSettingDatas = res.getStringArray(R.array.fastForwardSetting);
    // Loaded here, but nothing in UserCenterFragment reads it.
    target.usercenter_use_toast = res.getString(R.string.usercenter_use_toast);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCenterFragment target = this.target;
    // Guards against a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field so the fragment holds no view references after its view is destroyed;
    // the resource arrays and string stay set.
    target.rlLeftMenu = null;
    target.rlUsercenterPersonalInfo = null;
    target.rlUsercenterTransRecords = null;
    target.tvUsercenterLanguage = null;
    target.rlUsercenterLanguageSetting = null;
    target.tvUsercenterDownloadSetting = null;
    target.rlUsercenterDownloadSetting = null;
    target.tvUsercenterProgressbarSetting = null;
    target.rlUsercenterProgressbarSetting = null;
    target.tvUsercenterFastforwardSetting = null;
    target.rlUsercenterFastforwardSetting = null;
    target.tvUsercenterCancelBtn = null;
    target.rlUsercenterUserAgreement = null;
    target.llLanguageDialog = null;
    target.tvDialogCancel = null;
    target.listview = null;

    // Each anonymous listener captures target, so removing it also drops the view's path back to
    // the fragment before the field is nulled.
    view2131296558.setOnClickListener(null);
    view2131296558 = null;
    view2131296566.setOnClickListener(null);
    view2131296566 = null;
    view2131296568.setOnClickListener(null);
    view2131296568 = null;
    view2131296565.setOnClickListener(null);
    view2131296565 = null;
    view2131296563.setOnClickListener(null);
    view2131296563 = null;
    view2131296567.setOnClickListener(null);
    view2131296567 = null;
    view2131296564.setOnClickListener(null);
    view2131296564 = null;
    view2131296562.setOnClickListener(null);
    view2131296562 = null;
    view2131296569.setOnClickListener(null);
    view2131296569 = null;
    view2131296681.setOnClickListener(null);
    view2131296681 = null;
  }
}
