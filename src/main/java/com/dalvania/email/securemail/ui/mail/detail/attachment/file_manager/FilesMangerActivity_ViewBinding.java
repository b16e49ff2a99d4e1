/*
 * Connects the @BindView fields of FilesMangerActivity to views in its layout for
 * ButterKnife.bind(this). Each field is looked up by id in the source view and cast to its
 * declared type, and unbind sets the same fields back to null. The one-argument constructor uses
 * the window's decor view as the source, so the content view must already be set, as onCreate does
 * before binding.
 */
package com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.custom.EmptyRecyclerView;

public class FilesMangerActivity_ViewBinding implements Unbinder {
  private FilesMangerActivity target;

  @UiThread
  public FilesMangerActivity_ViewBinding(FilesMangerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FilesMangerActivity_ViewBinding(FilesMangerActivity target, View source) {
    this.target = target;

    // findRequiredView throws an exception naming the field when the id is absent from the layout,
    // so a missing view shows up at bind time rather than as a later null.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.viewEmpty = Utils.findRequiredView(source, R.id.view_empty, "field 'viewEmpty'");
    target.viewLargeNativeAds = Utils.findRequiredViewAsType(source, R.id.view_large_native_ads, "field 'viewLargeNativeAds'", FrameLayout.class);
    target.lnlInfoFilesSelect = Utils.findRequiredView(source, R.id.lnl_info_select, "field 'lnlInfoFilesSelect'");
    target.tvQuantitySelect = Utils.findRequiredViewAsType(source, R.id.tv_quantity, "field 'tvQuantitySelect'", TextView.class);
    target.tvAllSizeSelect = Utils.findRequiredViewAsType(source, R.id.tv_all_size, "field 'tvAllSizeSelect'", TextView.class);
    target.rvFiles = Utils.findRequiredViewAsType(source, R.id.rv_files, "field 'rvFiles'", EmptyRecyclerView.class);
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAds'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilesMangerActivity target = this.target;
    // A second unbind is rejected because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.viewEmpty = null;
    target.viewLargeNativeAds = null;
    target.lnlInfoFilesSelect = null;
    target.tvQuantitySelect = null;
    target.tvAllSizeSelect = null;
    target.rvFiles = null;
    target.viewBannerAds = null;
  }
}
