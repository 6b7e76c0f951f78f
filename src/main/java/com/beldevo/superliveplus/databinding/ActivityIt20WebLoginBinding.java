/*
 * Gives typed access to the frame, the refresh text and the title bar of the
 * activity_it20_web_login layout. inflate produces the layout root and passes it to bind. bind
 * looks up the three views by ID and constructs the binding only when all are found; otherwise it
 * throws a NullPointerException that names the missing one.
 */
package com.beldevo.superliveplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.beldevo.superliveplus.R;
import com.beldevo.view.CommonTitleBarView;

/**
 * Binding for activity_it20_web_login: the web login's title bar, status text and web view frame.
 */
public final class ActivityIt20WebLoginBinding implements ViewBinding {
  /**
   * This is the layout root. bind casts to LinearLayout, so any other root type raises
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flWeb;

  @NonNull
  public final TextView refreshView;

  @NonNull
  public final CommonTitleBarView titleBar;

  private ActivityIt20WebLoginBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flWeb, @NonNull TextView refreshView, @NonNull CommonTitleBarView titleBar) {
    this.rootView = rootView;
    this.flWeb = flWeb;
    this.refreshView = refreshView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIt20WebLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIt20WebLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false because inflating with true would return the parent instead of the
    // layout root that bind expects. Attaching happens afterwards, and only with a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_it20_web_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIt20WebLoginBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup jumps out of this block with id holding the ID just tried. The throw then
    // names that view; for example, a missing fl_web stops the search before refresh_view is
    // checked.
    missingId: {
      id = R.id.fl_web;
      FrameLayout flWeb = ViewBindings.findChildViewById(rootView, id);
      if (flWeb == null) {
        break missingId;
      }

      id = R.id.refresh_view;
      TextView refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      CommonTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new ActivityIt20WebLoginBinding((LinearLayout) rootView, flWeb, refreshView, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
