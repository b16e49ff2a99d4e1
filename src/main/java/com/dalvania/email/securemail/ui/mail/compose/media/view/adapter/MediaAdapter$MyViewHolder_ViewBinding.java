/*
 * Wires a media item holder's three image fields and its container click to the views inside one
 * item layout, and undoes that wiring on unbind. The constructor looks up each required view by id
 * and routes container clicks through a debouncing listener to the holder's onClick. unbind clears
 * the fields and the listener and may run only once.
 */
package com.dalvania.email.securemail.ui.mail.compose.media.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;

public class MediaAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private MediaAdapter.MyViewHolder target;

  private View cvContainerView;

  @UiThread
  public MediaAdapter$MyViewHolder_ViewBinding(final MediaAdapter.MyViewHolder target, View source) {
    this.target = target;

    View view;
    target.imgThumbnail = Utils.findRequiredViewAsType(source, R.id.imv_thumbnail, "field 'imgThumbnail'", ImageView.class);
    target.imvIsVideo = Utils.findRequiredViewAsType(source, R.id.imv_is_video, "field 'imvIsVideo'", ImageView.class);
    target.imvSelect = Utils.findRequiredViewAsType(source, R.id.imv_select, "field 'imvSelect'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cv_container, "method 'onClick'");
    cvContainerView = view;
    // ButterKnife's debouncing listener drops clicks that arrive before the previous one has been
    // handled, then forwards to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaAdapter.MyViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding is released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgThumbnail = null;
    target.imvIsVideo = null;
    target.imvSelect = null;

    // The container view is kept in a field only so its listener can be detached here.
    cvContainerView.setOnClickListener(null);
    cvContainerView = null;
  }
}
