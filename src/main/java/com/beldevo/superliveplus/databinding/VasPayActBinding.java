/*
 * Binds the payment screen's title bar and the FrameLayout fl_web, checking both before building
 * an instance. This class only exposes the frame; whatever is placed in it is added by the holder.
 * inflate and bind work as in the other bindings here: inflate the tree, then validate and wrap
 * it.
 */
package com.beldevo.superliveplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldevo.superliveplus.R;
import com.beldevo.view.CommonTitleBarView;

/**
 * Binding for vas_pay_act: the title bar and the frame that holds the payment page's WebView.
 */
public final class VasPayActBinding implements ViewBinding {
  /**
   * getRoot returns it. bind casts the root to ConstraintLayout, which fails for any other root
   * type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A container that starts with whatever children the layout gives it; the holder adds or removes
   * content at runtime.
   */
  @NonNull
  public final FrameLayout flWeb;

  @NonNull
  public final CommonTitleBarView titleBarVasPay;

  private VasPayActBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flWeb, @NonNull CommonTitleBarView titleBarVasPay) {
    this.rootView = rootView;
    this.flWeb = flWeb;
    this.titleBarVasPay = titleBarVasPay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VasPayActBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VasPayActBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so the root keeps parent's layout params and is
    // the view handed to bind.
    View root = inflater.inflate(R.layout.vas_pay_act, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VasPayActBinding bind(@NonNull View rootView) {
    int id;
    // fl_web is checked first, so if both views are missing the message names fl_web.
    missingId: {
      id = R.id.fl_web;
      FrameLayout flWeb = ViewBindings.findChildViewById(rootView, id);
      if (flWeb == null) {
        break missingId;
      }

      id = R.id.title_bar_vas_pay;
      CommonTitleBarView titleBarVasPay = ViewBindings.findChildViewById(rootView, id);
      if (titleBarVasPay == null) {
        break missingId;
      }

      return new VasPayActBinding((ConstraintLayout) rootView, flWeb, titleBarVasPay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException naming the missing ID, before any binding object exists.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
