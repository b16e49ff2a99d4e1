package com.dalvania.email.securemail.ui.mail.detail.attachment.save_to_device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.custom.EmptyRecyclerView;

/**
 * Fills the activity's four view fields by resource id and clears them again on unbind. If no root
 * view is given, the window's decor view is searched. Each lookup throws when its view is missing
 * or has the wrong type.
 */
public class SaveToDeviceActivity_ViewBinding implements Unbinder {
  private SaveToDeviceActivity target;

  @UiThread
  public SaveToDeviceActivity_ViewBinding(SaveToDeviceActivity target) {
    // Searches the whole window, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SaveToDeviceActivity_ViewBinding(SaveToDeviceActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.viewEmpty = Utils.findRequiredView(source, R.id.tv_empty, "field 'viewEmpty'");
    target.rvFiles = Utils.findRequiredViewAsType(source, R.id.rv_files, "field 'rvFiles'", EmptyRecyclerView.class);
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAds'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SaveToDeviceActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.viewEmpty = null;
    target.rvFiles = null;
    target.viewBannerAds = null;
  }
}
