/*
 * Connects ThemeStoreActivity's three view fields to their views by resource id and clears them
 * again on unbind.
 */
package com.dalvania.email.securemail.ui.main.theme;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;

public class ThemeStoreActivity_ViewBinding implements Unbinder {
  private ThemeStoreActivity target;

  @UiThread
  public ThemeStoreActivity_ViewBinding(ThemeStoreActivity target) {
    // Without an explicit root, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThemeStoreActivity_ViewBinding(ThemeStoreActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has
    // another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.rvTheme = Utils.findRequiredViewAsType(source, R.id.rv_theme, "field 'rvTheme'", RecyclerView.class);
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAds'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeStoreActivity target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.rvTheme = null;
    target.viewBannerAds = null;
  }
}
