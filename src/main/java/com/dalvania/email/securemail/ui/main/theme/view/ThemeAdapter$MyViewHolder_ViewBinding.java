/*
 * Wires a theme row's views into its holder: the constructor looks up the preview image and
 * selection cover by id and stores them in the holder's fields. It also puts a click listener on
 * the row container that forwards taps to the holder's onClick. unbind undoes both steps and can
 * run only once.
 */
package com.dalvania.email.securemail.ui.main.theme.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;

public class ThemeAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ThemeAdapter.MyViewHolder target;

  /**
   * Kept only so that unbind can remove the listener it installed on the container.
   */
  private View cvContainerView;

  @UiThread
  public ThemeAdapter$MyViewHolder_ViewBinding(final ThemeAdapter.MyViewHolder target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if an id is missing from the row layout, so a layout without any
    // of these views fails here, when the row is built.
    target.imvTheme = Utils.findRequiredViewAsType(source, R.id.img_theme, "field 'imvTheme'", ImageView.class);
    target.imvCoverSelect = Utils.findRequiredViewAsType(source, R.id.imv_cover_select, "field 'imvCoverSelect'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cv_container, "method 'onClick'");
    cvContainerView = view;
    // The debouncing listener filters out rapid repeat taps before calling the holder's onClick.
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
    ThemeAdapter.MyViewHolder target = this.target;
    // A second call finds target already null and throws, which is what makes unbind one-shot.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvTheme = null;
    target.imvCoverSelect = null;

    cvContainerView.setOnClickListener(null);
    cvContainerView = null;
  }
}
