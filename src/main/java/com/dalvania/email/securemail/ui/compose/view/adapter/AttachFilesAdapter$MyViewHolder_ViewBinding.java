/*
 * Connects an attachment row's holder to its item view. The constructor finds the card, thumbnail
 * and size views by id and writes them into the holder's package-visible fields. It also sends
 * clicks on the card and on the delete button to the holder's onClick. unbind undoes all of this
 * and may run only once: it nulls target, so a second call throws.
 */
package com.dalvania.email.securemail.ui.compose.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;

public class AttachFilesAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private AttachFilesAdapter.MyViewHolder target;

  /**
   * Views that were given click listeners are kept here so unbind can detach those listeners.
   */
  private View cvContainerView;

  private View btnDeleteView;

  @UiThread
  public AttachFilesAdapter$MyViewHolder_ViewBinding(final AttachFilesAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cv_container, "field 'cardView' and method 'onClick'");
    target.cardView = Utils.castView(view, R.id.cv_container, "field 'cardView'", CardView.class);
    cvContainerView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the first,
    // so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imvThumbnail = Utils.findRequiredViewAsType(source, R.id.imv_thumbnail, "field 'imvThumbnail'", ImageView.class);
    target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_size_file, "field 'tvFileSize'", TextView.class);
    // The delete button has no holder field; only its listener is bound.
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onClick'");
    btnDeleteView = view;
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
    AttachFilesAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardView = null;
    target.imvThumbnail = null;
    target.tvFileSize = null;

    cvContainerView.setOnClickListener(null);
    cvContainerView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
  }
}
