package com.dalvania.email.securemail.ui.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;

/**
 * Binds SettingsActivity's switches and labels and connects the setting rows to onClick.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  private View tvPeriodicCheckNewMailView;

  private View btnAdsView;

  private View btNeverAskConfirmView;

  private View btnCreateYourSignatureView;

  private View btnSercuPasswordView;

  private View btnEnableNotificationView;

  private View btnShareAppView;

  private View btnRateAppView;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Looks the views up under the window's decor view, so setContentView must come first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    target.switchAlarmNewMail = Utils.findRequiredViewAsType(source, R.id.switch_enable_notify, "field 'switchAlarmNewMail'", SwitchCompat.class);
    target.switchSecuPassword = Utils.findRequiredViewAsType(source, R.id.switch_enable_sercu, "field 'switchSecuPassword'", SwitchCompat.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.tvCurrVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvCurrVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_periodic_check_new_mail, "field 'tvPeriodicNewMail' and method 'onClick'");
    target.tvPeriodicNewMail = Utils.castView(view, R.id.tv_periodic_check_new_mail, "field 'tvPeriodicNewMail'", TextView.class);
    tvPeriodicCheckNewMailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads, "field 'viewBannerAds'", FrameLayout.class);
    target.imgGift = Utils.findRequiredViewAsType(source, R.id.img_gift, "field 'imgGift'", ImageView.class);
    target.divGiftAds = Utils.findRequiredView(source, R.id.divider_7, "field 'divGiftAds'");
    view = Utils.findRequiredView(source, R.id.btn_ads, "field 'btnAds' and method 'onClick'");
    target.btnAds = Utils.castView(view, R.id.btn_ads, "field 'btnAds'", Button.class);
    btnAdsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_never_ask_confirm, "method 'onClick'");
    btNeverAskConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_create_your_signature, "method 'onClick'");
    btnCreateYourSignatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sercu_password, "method 'onClick'");
    btnSercuPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_enable_notification, "method 'onClick'");
    btnEnableNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share_app, "method 'onClick'");
    btnShareAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rate_app, "method 'onClick'");
    btnRateAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchAlarmNewMail = null;
    target.switchSecuPassword = null;
    target.mToolbar = null;
    target.tvCurrVersion = null;
    target.tvPeriodicNewMail = null;
    target.viewBannerAds = null;
    target.imgGift = null;
    target.divGiftAds = null;
    target.btnAds = null;

    tvPeriodicCheckNewMailView.setOnClickListener(null);
    tvPeriodicCheckNewMailView = null;
    btnAdsView.setOnClickListener(null);
    btnAdsView = null;
    btNeverAskConfirmView.setOnClickListener(null);
    btNeverAskConfirmView = null;
    btnCreateYourSignatureView.setOnClickListener(null);
    btnCreateYourSignatureView = null;
    btnSercuPasswordView.setOnClickListener(null);
    btnSercuPasswordView = null;
    btnEnableNotificationView.setOnClickListener(null);
    btnEnableNotificationView = null;
    btnShareAppView.setOnClickListener(null);
    btnShareAppView = null;
    btnRateAppView.setOnClickListener(null);
    btnRateAppView = null;
  }
}
