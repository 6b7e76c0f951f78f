/*
 * Looks up the three child views of the select-device screen once and keeps them in final fields,
 * so callers reach them without further lookups. Both inflate overloads end in bind, which either
 * returns a binding with every field set or throws.
 */
package com.beldevo.superliveplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldevo.superliveplus.R;
import com.beldevo.view.CommonTitleBarView;

/**
 * Binding for activity_select_device: the title bar, the device rows and the save button.
 */
public final class ActivitySelectDeviceBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the inflated root to LinearLayout, so a layout with another
   * root type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvSelectDevice;

  @NonNull
  public final CommonTitleBarView titleBarSelectDevice;

  @NonNull
  public final TextView tvOk;

  /**
   * Private, so bind is the only way to build an instance, and it reaches this constructor only
   * after every lookup found its view.
   */
  private ActivitySelectDeviceBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvSelectDevice, @NonNull CommonTitleBarView titleBarSelectDevice, @NonNull TextView tvOk) {
    this.rootView = rootView;
    this.rvSelectDevice = rvSelectDevice;
    this.titleBarSelectDevice = titleBarSelectDevice;
    this.tvOk = tvOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against parent with attach set to false. This lets parent supply layout
    // params for the root, and inflate returns the root itself rather than parent, which is the
    // view bind must receive.
    View root = inflater.inflate(R.layout.activity_select_device, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectDeviceBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID that was looked up last. If, for example, tv_ok is absent, the break
    // leaves id equal to R.id.tv_ok for the message below.
    missingId: {
      id = R.id.rv_select_device;
      RecyclerView rvSelectDevice = ViewBindings.findChildViewById(rootView, id);
      if (rvSelectDevice == null) {
        break missingId;
      }

      id = R.id.title_bar_select_device;
      CommonTitleBarView titleBarSelectDevice = ViewBindings.findChildViewById(rootView, id);
      if (titleBarSelectDevice == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      return new ActivitySelectDeviceBinding((LinearLayout) rootView, rvSelectDevice, titleBarSelectDevice, tvOk);
    }
    // getResourceName yields the full name in package:type/entry form, ending in id/tv_ok for that
    // case.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
