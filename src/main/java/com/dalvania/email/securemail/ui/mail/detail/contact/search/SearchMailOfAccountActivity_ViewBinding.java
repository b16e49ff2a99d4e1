/*
 * Binds each annotated field of SearchMailOfAccountActivity to its view by id and later undoes
 * that binding. Every lookup is required, so a layout missing one of the ids throws at
 * construction with a message naming the field. The empty view also gets a debouncing click
 * listener that forwards to the activity's onClick. That view is kept in view7f0900ee so unbind
 * can remove the listener. unbind nulls every bound field and may run once; a second call throws
 * IllegalStateException.
 */
package com.dalvania.email.securemail.ui.mail.detail.contact.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.custom.EmptyRecyclerView;
import com.dalvania.email.securemail.ui.custom.EmptyView;
import com.dalvania.email.securemail.ui.custom.FirstConditionSearchView;
import com.dalvania.email.securemail.ui.custom.HorizontalRefreshLayout;
import com.dalvania.email.securemail.ui.custom.SecondConditionSearchView;

public class SearchMailOfAccountActivity_ViewBinding implements Unbinder {
  private SearchMailOfAccountActivity target;

  private View view7f0900ee;

  @UiThread
  public SearchMailOfAccountActivity_ViewBinding(SearchMailOfAccountActivity target) {
    // The one-argument constructor searches the whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchMailOfAccountActivity_ViewBinding(final SearchMailOfAccountActivity target,
      View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mHorizontalRefreshLayout = Utils.findRequiredViewAsType(source, R.id.horizontal_refresh_view, "field 'mHorizontalRefreshLayout'", HorizontalRefreshLayout.class);
    target.mCondition1Search = Utils.findRequiredViewAsType(source, R.id.first_condition_search, "field 'mCondition1Search'", FirstConditionSearchView.class);
    target.mCondition2Search = Utils.findRequiredViewAsType(source, R.id.second_condition_search, "field 'mCondition2Search'", SecondConditionSearchView.class);
    target.rvMails = Utils.findRequiredViewAsType(source, R.id.rv_mails, "field 'rvMails'", EmptyRecyclerView.class);
    // Looked up as a plain View first so the same instance serves both the typed field and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView' and method 'onClick'");
    target.emptyView = Utils.castView(view, R.id.empty_view, "field 'emptyView'", EmptyView.class);
    view7f0900ee = view;
    // The debouncing listener drops rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rltRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rltRootView'", RelativeLayout.class);
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAds'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchMailOfAccountActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mHorizontalRefreshLayout = null;
    target.mCondition1Search = null;
    target.mCondition2Search = null;
    target.rvMails = null;
    target.emptyView = null;
    target.rltRootView = null;
    target.viewBannerAds = null;

    view7f0900ee.setOnClickListener(null);
    view7f0900ee = null;
  }
}
