/*
 * Connects an attachment row holder to its views: it finds the thumbnail, name and size views in
 * the row and sends clicks on the card container to the holder's onClick. unbind releases all of
 * it and can run only once.
 */
package com.dalvania.email.securemail.ui.mail.detail.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;

public class AttachFilesReceiveAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private AttachFilesReceiveAdapter.MyViewHolder target;

  /**
   * Kept so unbind can remove the click listener from the same container view.
   */
  private View view2131296429;

  @UiThread
  public AttachFilesReceiveAdapter$MyViewHolder_ViewBinding(AttachFilesReceiveAdapter.MyViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has the wrong type, and the
    // field description appears in that message.
    target.imvThumbnail = Utils.findRequiredViewAsType(source, R.id.imv_thumbnail, "field 'imvThumbnail'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvFileName'", TextView.class);
    target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_size_file, "field 'tvFileSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cv_container, "method 'onClick'");
    view2131296429 = view;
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
    AttachFilesReceiveAdapter.MyViewHolder target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvThumbnail = null;
    target.tvFileName = null;
    target.tvFileSize = null;

    view2131296429.setOnClickListener(null);
    view2131296429 = null;
  }
}
