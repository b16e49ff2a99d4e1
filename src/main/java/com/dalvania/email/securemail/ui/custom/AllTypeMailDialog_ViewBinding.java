/*
 * Connects AllTypeMailDialog's view fields, click handler and icons to an inflated layout. The
 * constructor looks up each required view by id, casts it to its field type, and gives each of the
 * four buttons a debouncing listener that forwards to target.onClick. It then loads the eight icon
 * drawables from the layout's context. unbind reverses the view and listener part and may run only
 * once.
 */
package com.dalvania.email.securemail.ui.custom;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;

public class AllTypeMailDialog_ViewBinding implements Unbinder {
  private AllTypeMailDialog target;

  /**
   * One field per clickable button keeps the view so that unbind can remove its listener later.
   */
  private View view2131296330;

  private View view2131296384;

  private View view2131296341;

  private View view2131296332;

  @UiThread
  public AllTypeMailDialog_ViewBinding(AllTypeMailDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout. The description string names
    // the field and method, so the error shows which binding failed.
    view = Utils.findRequiredView(source, R.id.btn_all, "field 'btnAll' and method 'onClick'");
    target.btnAll = Utils.castView(view, R.id.btn_all, "field 'btnAll'", Button.class);
    view2131296330 = view;
    // The debouncing listener filters rapid repeated clicks before calling doClick. Every button
    // routes to the same onClick, which tells the buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_unread, "field 'btnUnread' and method 'onClick'");
    target.btnUnread = Utils.castView(view, R.id.btn_unread, "field 'btnUnread'", Button.class);
    view2131296384 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_flagged, "field 'btnFlagged' and method 'onClick'");
    target.btnFlagged = Utils.castView(view, R.id.btn_flagged, "field 'btnFlagged'", Button.class);
    view2131296341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_attachment, "field 'btnAttachment' and method 'onClick'");
    target.btnAttachment = Utils.castView(view, R.id.btn_attachment, "field 'btnAttachment'", Button.class);
    view2131296332 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The divider is found only as a plain View, with no cast and no listener.
    target.divUnread = Utils.findRequiredView(source, R.id.div_un_read, "field 'divUnread'");

    // Drawables are loaded through the layout's context, so they resolve against that context's
    // resources and theme.
    Context context = source.getContext();
    target.icFolderActive = ContextCompat.getDrawable(context, R.drawable.amz_ic_folder_active);
    target.icFolderNomal = ContextCompat.getDrawable(context, R.drawable.amz_ic_folder);
    target.icUnreadActive = ContextCompat.getDrawable(context, R.drawable.amz_ic_unread_active);
    target.icUnreadNomal = ContextCompat.getDrawable(context, R.drawable.amz_ic_unread);
    target.icFlagActive = ContextCompat.getDrawable(context, R.drawable.amz_ic_flag_blue_active_full);
    target.icFlagNomal = ContextCompat.getDrawable(context, R.drawable.amz_ic_flag_gray_full);
    target.icAttachActive = ContextCompat.getDrawable(context, R.drawable.amz_ic_attch_active);
    target.icAttachNomal = ContextCompat.getDrawable(context, R.drawable.amz_ic_attch);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllTypeMailDialog target = this.target;
    // A second call throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The view fields are cleared, but the drawable fields keep their values.
    target.btnAll = null;
    target.btnUnread = null;
    target.btnFlagged = null;
    target.btnAttachment = null;
    target.divUnread = null;

    // Removing each listener drops the anonymous class's reference to target, so the views no
    // longer point back at the dialog.
    view2131296330.setOnClickListener(null);
    view2131296330 = null;
    view2131296384.setOnClickListener(null);
    view2131296384 = null;
    view2131296341.setOnClickListener(null);
    view2131296341 = null;
    view2131296332.setOnClickListener(null);
    view2131296332 = null;
  }
}
