/*
 * Connects MainActivity's view fields and click handler to the views of its layout, and later
 * undoes that link. The constructor looks up each required view by id and casts it to the declared
 * field type. It attaches debounced click listeners to the container and the sign-out button, and
 * both forward to onClickViews. The two clickable views are kept in fields so that unbind can
 * remove their listeners. unbind must be called once: it clears every field, and a second call
 * throws.
 */
package com.dalvania.email.securemail.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.custom.FirstConditionSearchView;
import com.dalvania.email.securemail.ui.custom.HorizontalRefreshLayout;
import com.dalvania.email.securemail.ui.custom.MySearchView;
import com.dalvania.email.securemail.ui.custom.MyToolBar;
import com.dalvania.email.securemail.ui.custom.SecondConditionSearchView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View view2131296516;

  private View view2131296377;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception naming the field when the id is missing or has the
    // wrong type, rather than leaving the field null.
    target.mMyToolbar = Utils.findRequiredViewAsType(source, R.id.my_tool_bar, "field 'mMyToolbar'", MyToolBar.class);
    target.mHorizontalRefreshLayout = Utils.findRequiredViewAsType(source, R.id.horizontal_refresh_view, "field 'mHorizontalRefreshLayout'", HorizontalRefreshLayout.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
    // The container is fetched untyped first because the same view also receives a click listener.
    view = Utils.findRequiredView(source, R.id.frm_container, "field 'viewContainer' and method 'onClickViews'");
    target.viewContainer = Utils.castView(view, R.id.frm_container, "field 'viewContainer'", FrameLayout.class);
    // Kept so unbind can detach the listener from this exact view.
    view2131296516 = view;
    // The debouncing listener ignores rapid repeated clicks before forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickViews(p0);
      }
    });
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAds'", FrameLayout.class);
    target.mMySearchView = Utils.findRequiredViewAsType(source, R.id.my_search_view, "field 'mMySearchView'", MySearchView.class);
    target.mCondition1SearchView = Utils.findRequiredViewAsType(source, R.id.first_condition_search, "field 'mCondition1SearchView'", FirstConditionSearchView.class);
    target.mCondition2SearchView = Utils.findRequiredViewAsType(source, R.id.second_condition_search, "field 'mCondition2SearchView'", SecondConditionSearchView.class);
    // The sign-out button is wired the same way as the container, with onClickViews telling the
    // two apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.btn_sign_out, "field 'btnSignOut' and method 'onClickViews'");
    target.btnSignOut = Utils.castView(view, R.id.btn_sign_out, "field 'btnSignOut'", Button.class);
    view2131296377 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickViews(p0);
      }
    });
  }

  /**
   * Subclasses overriding this must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Nulling target first makes a second unbind fail fast instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMyToolbar = null;
    target.mHorizontalRefreshLayout = null;
    target.mDrawerLayout = null;
    target.mNavigationView = null;
    target.viewContainer = null;
    target.viewBannerAds = null;
    target.mMySearchView = null;
    target.mCondition1SearchView = null;
    target.mCondition2SearchView = null;
    target.btnSignOut = null;

    // Removing the listeners drops the anonymous classes' references to the activity along with
    // the views.
    view2131296516.setOnClickListener(null);
    view2131296516 = null;
    view2131296377.setOnClickListener(null);
    view2131296377 = null;
  }
}
