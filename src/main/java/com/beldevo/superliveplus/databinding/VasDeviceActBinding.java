/*
 * Binds the value-added-service device screen: a RecyclerView list, a title bar and an empty-state
 * text, all looked up once. Every field is set when bind returns, so callers can switch between
 * the list and tvNoDevice without null checks. Both inflate overloads route through bind.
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
 * Binding for vas_device_act: the title bar, the service's device list and the "no device" text.
 */
public final class VasDeviceActBinding implements ViewBinding {
  /**
   * Typed LinearLayout because bind casts the root to that type; another root type fails with a
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvVasDeviceList;

  @NonNull
  public final CommonTitleBarView titleBarVasDevice;

  /**
   * Held alongside the list. Nothing here toggles its visibility; that is up to the holder.
   */
  @NonNull
  public final TextView tvNoDevice;

  /**
   * Private; only bind calls it, after all three views were found.
   */
  private VasDeviceActBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvVasDeviceList, @NonNull CommonTitleBarView titleBarVasDevice, @NonNull TextView tvNoDevice) {
    this.rootView = rootView;
    this.rvVasDeviceList = rvVasDeviceList;
    this.titleBarVasDevice = titleBarVasDevice;
    this.tvNoDevice = tvNoDevice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VasDeviceActBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VasDeviceActBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflate, so the root keeps parent's layout params and inflate returns
    // the root, not parent.
    View root = inflater.inflate(R.layout.vas_device_act, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VasDeviceActBinding bind(@NonNull View rootView) {
    int id;
    // Order of checks: rv_vas_device_list, title_bar_vas_device, tv_no_device. With the list and
    // the text both missing, id stays at rv_vas_device_list, and that is the name reported.
    missingId: {
      id = R.id.rv_vas_device_list;
      RecyclerView rvVasDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (rvVasDeviceList == null) {
        break missingId;
      }

      id = R.id.title_bar_vas_device;
      CommonTitleBarView titleBarVasDevice = ViewBindings.findChildViewById(rootView, id);
      if (titleBarVasDevice == null) {
        break missingId;
      }

      id = R.id.tv_no_device;
      TextView tvNoDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDevice == null) {
        break missingId;
      }

      return new VasDeviceActBinding((LinearLayout) rootView, rvVasDeviceList, titleBarVasDevice, tvNoDevice);
    }
    // Turns the ID into its package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
