/*
 * Gives typed access to the views of the activity_ai_attribute_search layout, so callers need no
 * lookups of their own. Both inflate overloads inflate the layout and pass its root to bind. bind
 * finds each required child by ID and wraps the included search content in its own
 * ViewTargetSearchContentBinding. The private constructor runs only after every lookup succeeds.
 * If a view is missing, bind throws a NullPointerException that names it, so any binding it
 * returns has all fields set.
 */
package com.beldevo.superliveplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldevo.superliveplus.R;
import com.beldevo.view.CommonTitleBarView;

/**
 * Binding for activity_ai_attribute_search: the time and channel scope rows, the attribute tabs
 * and the search button.
 */
public final class ActivityAiAttributeSearchBinding implements ViewBinding {
  /**
   * This is the inflated layout's root. bind casts the view it is given to ConstraintLayout, so a
   * root of any other type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This holds a binding of the included layout, built from the view found under
   * include_people_car_search, not the raw view.
   */
  @NonNull
  public final ViewTargetSearchContentBinding includePeopleCarSearch;

  @NonNull
  public final RelativeLayout rlChannelScope;

  @NonNull
  public final RelativeLayout rlTimeScope;

  @NonNull
  public final CommonTitleBarView titleView;

  @NonNull
  public final TextView tvChannelScope;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final TextView tvTimeScope;

  private ActivityAiAttributeSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewTargetSearchContentBinding includePeopleCarSearch, @NonNull RelativeLayout rlChannelScope,
      @NonNull RelativeLayout rlTimeScope, @NonNull CommonTitleBarView titleView,
      @NonNull TextView tvChannelScope, @NonNull TextView tvSearch, @NonNull TextView tvTimeScope) {
    this.rootView = rootView;
    this.includePeopleCarSearch = includePeopleCarSearch;
    this.rlChannelScope = rlChannelScope;
    this.rlTimeScope = rlTimeScope;
    this.titleView = titleView;
    this.tvChannelScope = tvChannelScope;
    this.tvSearch = tvSearch;
    this.tvTimeScope = tvTimeScope;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiAttributeSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiAttributeSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because inflate with true returns the parent
    // instead of the layout's own root, and bind needs that root. The parent is still passed so
    // the root gets layout params that suit it. If attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.activity_ai_attribute_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiAttributeSearchBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the throw, with id still holding
    // the ID just tried. Lookups run in alphabetical ID order, so the first absent view is the one
    // reported. For example, if rl_channel_scope is missing, the search stops there and
    // rl_time_scope is never searched.
    missingId: {
      id = R.id.include_people_car_search;
      View includePeopleCarSearch = ViewBindings.findChildViewById(rootView, id);
      if (includePeopleCarSearch == null) {
        break missingId;
      }
      // The included binding is built before the remaining lookups, so anything its own bind
      // throws is raised ahead of them.
      ViewTargetSearchContentBinding binding_includePeopleCarSearch = ViewTargetSearchContentBinding.bind(includePeopleCarSearch);

      id = R.id.rl_channel_scope;
      RelativeLayout rlChannelScope = ViewBindings.findChildViewById(rootView, id);
      if (rlChannelScope == null) {
        break missingId;
      }

      id = R.id.rl_time_scope;
      RelativeLayout rlTimeScope = ViewBindings.findChildViewById(rootView, id);
      if (rlTimeScope == null) {
        break missingId;
      }

      id = R.id.title_view;
      CommonTitleBarView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.tv_channel_scope;
      TextView tvChannelScope = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelScope == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.tv_time_scope;
      TextView tvTimeScope = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeScope == null) {
        break missingId;
      }

      return new ActivityAiAttributeSearchBinding((ConstraintLayout) rootView, binding_includePeopleCarSearch,
          rlChannelScope, rlTimeScope, titleView, tvChannelScope, tvSearch, tvTimeScope);
    }
    // getResourceName turns the numeric ID back into its package:type/entry name for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
