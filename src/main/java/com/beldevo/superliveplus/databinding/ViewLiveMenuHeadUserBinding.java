/*
 * Binds the avatar ImageView and nickname TextView of the menu header, both looked up once. bind
 * checks iv_user_icon, then tv_user_name, and builds the binding only when both exist; otherwise
 * it throws. Both inflate overloads lead to bind.
 */
package com.beldevo.superliveplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldevo.superliveplus.R;

/**
 * Binding for view_live_menu_head_user: the Mine tab's avatar and nickname.
 */
public final class ViewLiveMenuHeadUserBinding implements ViewBinding {
  /**
   * A LinearLayout because bind casts the root to it; another root type throws there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivUserIcon;

  @NonNull
  public final TextView tvUserName;

  /**
   * Private; bind calls it only after both lookups returned views.
   */
  private ViewLiveMenuHeadUserBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivUserIcon,
      @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.ivUserIcon = ivUserIcon;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLiveMenuHeadUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLiveMenuHeadUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but not attached, so the root keeps parent's layout params and is
    // returned for bind.
    View root = inflater.inflate(R.layout.view_live_menu_head_user, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLiveMenuHeadUserBinding bind(@NonNull View rootView) {
    int id;
    // If both views are absent, id still holds iv_user_icon when the break happens, so that ID is
    // reported.
    missingId: {
      id = R.id.iv_user_icon;
      ImageView ivUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivUserIcon == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      return new ViewLiveMenuHeadUserBinding((LinearLayout) rootView, ivUserIcon, tvUserName);
    }
    // The error carries the missing view's resource name in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
