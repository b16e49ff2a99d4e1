package com.dalvania.email.securemail.ui.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvania.email.securemail.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds RemoveInputMailDialog's account views and connects the remove button to onClick.
 */
public class RemoveInputMailDialog_ViewBinding implements Unbinder {
  private RemoveInputMailDialog target;

  private View btnRemoveView;

  @UiThread
  public RemoveInputMailDialog_ViewBinding(final RemoveInputMailDialog target, View source) {
    this.target = target;

    View view;
    target.tvDisplayName = Utils.findRequiredViewAsType(source, R.id.tv_full_name, "field 'tvDisplayName'", TextView.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", CircleImageView.class);
    target.imvLetter = Utils.findRequiredViewAsType(source, R.id.imv_avatar_letter, "field 'imvLetter'", ImageView.class);
    target.tvEmailAdress = Utils.findRequiredViewAsType(source, R.id.tv_email_address, "field 'tvEmailAdress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_remove, "method 'onClick'");
    btnRemoveView = view;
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
    RemoveInputMailDialog target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDisplayName = null;
    target.imgAvatar = null;
    target.imvLetter = null;
    target.tvEmailAdress = null;

    btnRemoveView.setOnClickListener(null);
    btnRemoveView = null;
  }
}
