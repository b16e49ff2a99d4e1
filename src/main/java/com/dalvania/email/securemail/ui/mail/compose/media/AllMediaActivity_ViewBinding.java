/*
 * ButterKnife binding for AllMediaActivity: it looks up each annotated view by id and assigns it
 * to the activity's field, and unbind sets those fields back to null.
 */
package com.dalvania.email.securemail.ui.mail.compose.media;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;

public class AllMediaActivity_ViewBinding implements Unbinder {
  private AllMediaActivity target;

  @UiThread
  public AllMediaActivity_ViewBinding(AllMediaActivity target) {
    // Uses the window's decor view as the search root, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllMediaActivity_ViewBinding(AllMediaActivity target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not of the given class; the quoted text names the
    // field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.rvMedia = Utils.findRequiredViewAsType(source, R.id.rv_media, "field 'rvMedia'", RecyclerView.class);
    target.tvQuantitySelect = Utils.findRequiredViewAsType(source, R.id.tv_quantity, "field 'tvQuantitySelect'", TextView.class);
    target.tvAllSize = Utils.findRequiredViewAsType(source, R.id.tv_all_size, "field 'tvAllSize'", TextView.class);
    target.lnlInfoSelectFile = Utils.findRequiredView(source, R.id.lnl_info_select, "field 'lnlInfoSelectFile'");
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAds'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllMediaActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.rvMedia = null;
    target.tvQuantitySelect = null;
    target.tvAllSize = null;
    target.lnlInfoSelectFile = null;
    target.viewBannerAds = null;
  }
}
