/*
 * Binds a TabLayout and a ViewPager2 from view_target_search_content and holds them together. This
 * class does not link the tabs to the pages; any mediator or adapter is set up by the holder. bind
 * checks tab_layout first, then view_pager, and throws naming the first one missing.
 */
package com.beldevo.superliveplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.beldevo.superliveplus.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding for view_target_search_content: the target search tabs and their pages.
 */
public final class ViewTargetSearchContentBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is a ConstraintLayout because bind casts the root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Exposed with whatever adapter the layout gives it; setting one is left to callers.
   */
  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private; only bind reaches it, after both views were found.
   */
  private ViewTargetSearchContentBinding(@NonNull ConstraintLayout rootView, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTargetSearchContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTargetSearchContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflate, so the root keeps parent's layout params and is the view
    // returned for bind.
    View root = inflater.inflate(R.layout.view_target_search_content, parent, false);
    // parent must be non-null if attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTargetSearchContentBinding bind(@NonNull View rootView) {
    int id;
    // With both views missing, the break happens at tab_layout, so that ID is reported.
    missingId: {
      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ViewTargetSearchContentBinding((ConstraintLayout) rootView, tabLayout, viewPager);
    }
    // Converts the ID to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
