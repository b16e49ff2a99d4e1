/*
 * Connects MailDetailActivity to its layout. The constructor finds the toolbar, pager, floating
 * menu, three action buttons and banner container in the source view and stores them in the
 * activity's fields. It also routes clicks on the reply-all, forward and reply buttons to the
 * activity's single onClick method. unbind reverses this by nulling the activity's fields and
 * removing the click listeners, and it may run only once per binding.
 */
package com.dalvania.email.securemail.ui.mail.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.dalvania.email.securemail.R;

public class MailDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private MailDetailActivity target;

  /**
   * Button views are kept separately so unbind can remove their click listeners after the
   * activity's own fields have been cleared.
   */
  private View fabReplyAllView;

  private View fabForwardView;

  private View fabReplyView;

  @UiThread
  public MailDetailActivity_ViewBinding(MailDetailActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MailDetailActivity_ViewBinding(final MailDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.fabClansMenu = Utils.findRequiredViewAsType(source, R.id.fab_bottom_menu, "field 'fabClansMenu'", FloatingActionMenu.class);
    // The view is looked up once, cast for the field, and also kept for listener removal. If the
    // id is missing from the layout, the error thrown includes the quoted description.
    view = Utils.findRequiredView(source, R.id.fab_reply_all, "field 'fabReplyAll' and method 'onClick'");
    target.fabReplyAll = Utils.castView(view, R.id.fab_reply_all, "field 'fabReplyAll'", FloatingActionButton.class);
    fabReplyAllView = view;
    // All three buttons share the activity's onClick, which has to tell them apart by the view
    // passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_forward, "field 'fabForward' and method 'onClick'");
    target.fabForward = Utils.castView(view, R.id.fab_forward, "field 'fabForward'", FloatingActionButton.class);
    fabForwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_reply, "field 'fabReply' and method 'onClick'");
    target.fabReply = Utils.castView(view, R.id.fab_reply, "field 'fabReply'", FloatingActionButton.class);
    fabReplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAds'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MailDetailActivity target = this.target;
    // target is cleared first, so a second call throws here rather than nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mViewPager = null;
    target.fabClansMenu = null;
    target.fabReplyAll = null;
    target.fabForward = null;
    target.fabReply = null;
    target.viewBannerAds = null;

    // Listeners are removed from the kept button views, so those views no longer call into the
    // activity.
    fabReplyAllView.setOnClickListener(null);
    fabReplyAllView = null;
    fabForwardView.setOnClickListener(null);
    fabForwardView = null;
    fabReplyView.setOnClickListener(null);
    fabReplyView = null;
  }
}
