/*
 * Gives typed access to the title bar and the two clear-button TextViews of the
 * activity_debug_config2 layout. inflate creates the layout and hands its root to bind. bind finds
 * the three views by ID and builds the binding only if all exist; otherwise it throws a
 * NullPointerException naming the first one it could not find.
 */
package com.beldevo.superliveplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldevo.superliveplus.R;
import com.beldevo.view.CommonTitleBarView;

/**
 * Binding for activity_debug_config2: the title bar and the two clear buttons.
 */
public final class ActivityDebugConfig2Binding implements ViewBinding {
  /**
   * This is the layout root. bind casts to LinearLayout, so a root of another type raises
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ivClearCloudAccountBtn;

  @NonNull
  public final TextView ivClearLocalAccountBtn;

  @NonNull
  public final CommonTitleBarView titleBarDebug2;

  private ActivityDebugConfig2Binding(@NonNull LinearLayout rootView, @NonNull TextView ivClearCloudAccountBtn, @NonNull TextView ivClearLocalAccountBtn, @NonNull CommonTitleBarView titleBarDebug2) {
    this.rootView = rootView;
    this.ivClearCloudAccountBtn = ivClearCloudAccountBtn;
    this.ivClearLocalAccountBtn = ivClearLocalAccountBtn;
    this.titleBarDebug2 = titleBarDebug2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugConfig2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugConfig2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root for bind, not the parent.
    // Attaching is done separately and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_debug_config2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugConfig2Binding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks here with id still set to that view's ID. The throw then reports it,
    // so a missing ivClearLocalAccountBtn is named even when titleBarDebug2 is also absent.
    missingId: {
      id = R.id.ivClearCloudAccountBtn;
      TextView ivClearCloudAccountBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivClearCloudAccountBtn == null) {
        break missingId;
      }

      id = R.id.ivClearLocalAccountBtn;
      TextView ivClearLocalAccountBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivClearLocalAccountBtn == null) {
        break missingId;
      }

      id = R.id.titleBarDebug2;
      CommonTitleBarView titleBarDebug2 = ViewBindings.findChildViewById(rootView, id);
      if (titleBarDebug2 == null) {
        break missingId;
      }

      return new ActivityDebugConfig2Binding((LinearLayout) rootView, ivClearCloudAccountBtn, ivClearLocalAccountBtn, titleBarDebug2);
    }
    // The resource name, in package:type/entry form, makes the error message point to the exact
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
