/*
 * Wraps one inflated search-form layout and exposes its required child views as fields: six
 * AttributeDisplayItem rows, a filter-list image and two text views. The two inflate methods build
 * the view tree from the layout resource and both end in bind. bind does all the lookups in a
 * fixed order and builds the binding only when every child is found. Otherwise it throws, naming
 * the first ID it could not find. The fields are final and are set once in the private
 * constructor, so an instance always holds a complete set of views.
 */
package com.beldevo.superliveplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldevo.superliveplus.R;
import com.beldevo.view.AttributeDisplayItem;

public final class ViewBodyTargetSearchBinding implements ViewBinding {
  /**
   * The same View that was passed to bind, cast to ConstraintLayout; callers reach it only through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AttributeDisplayItem adiAttribute;

  @NonNull
  public final AttributeDisplayItem adiChannel;

  @NonNull
  public final AttributeDisplayItem adiDevice;

  @NonNull
  public final AttributeDisplayItem adiEndTime;

  @NonNull
  public final AttributeDisplayItem adiStartTime;

  @NonNull
  public final AttributeDisplayItem adiType;

  @NonNull
  public final ImageView ivFilterList;

  @NonNull
  public final TextView tvSaveSearch;

  @NonNull
  public final TextView tvSearch;

  /**
   * Private, so bind is the only way to build an instance, and it calls this only after every
   * lookup has returned non-null.
   */
  private ViewBodyTargetSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull AttributeDisplayItem adiAttribute, @NonNull AttributeDisplayItem adiChannel,
      @NonNull AttributeDisplayItem adiDevice, @NonNull AttributeDisplayItem adiEndTime,
      @NonNull AttributeDisplayItem adiStartTime, @NonNull AttributeDisplayItem adiType,
      @NonNull ImageView ivFilterList, @NonNull TextView tvSaveSearch,
      @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.adiAttribute = adiAttribute;
    this.adiChannel = adiChannel;
    this.adiDevice = adiDevice;
    this.adiEndTime = adiEndTime;
    this.adiStartTime = adiStartTime;
    this.adiType = adiType;
    this.ivFilterList = ivFilterList;
    this.tvSaveSearch = tvSaveSearch;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBodyTargetSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the returned root has no parent and gets no
    // layout params resolved against one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBodyTargetSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params can be resolved against it; attachment
    // is left to the step below.
    View root = inflater.inflate(R.layout.view_body_target_search, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent; with a null parent this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBodyTargetSearchBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // id is reassigned before each lookup, so any break leaves it holding the ID that failed; only
    // a run with no breaks reaches the return.
    missingId: {
      id = R.id.adi_attribute;
      AttributeDisplayItem adiAttribute = ViewBindings.findChildViewById(rootView, id);
      if (adiAttribute == null) {
        break missingId;
      }

      id = R.id.adi_channel;
      AttributeDisplayItem adiChannel = ViewBindings.findChildViewById(rootView, id);
      if (adiChannel == null) {
        break missingId;
      }

      id = R.id.adi_device;
      AttributeDisplayItem adiDevice = ViewBindings.findChildViewById(rootView, id);
      if (adiDevice == null) {
        break missingId;
      }

      id = R.id.adi_end_time;
      AttributeDisplayItem adiEndTime = ViewBindings.findChildViewById(rootView, id);
      if (adiEndTime == null) {
        break missingId;
      }

      id = R.id.adi_start_time;
      AttributeDisplayItem adiStartTime = ViewBindings.findChildViewById(rootView, id);
      if (adiStartTime == null) {
        break missingId;
      }

      id = R.id.adi_type;
      AttributeDisplayItem adiType = ViewBindings.findChildViewById(rootView, id);
      if (adiType == null) {
        break missingId;
      }

      id = R.id.iv_filter_list;
      ImageView ivFilterList = ViewBindings.findChildViewById(rootView, id);
      if (ivFilterList == null) {
        break missingId;
      }

      id = R.id.tv_save_search;
      TextView tvSaveSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveSearch == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, after all children were found.
      return new ViewBodyTargetSearchBinding((ConstraintLayout) rootView, adiAttribute, adiChannel,
          adiDevice, adiEndTime, adiStartTime, adiType, ivFilterList, tvSaveSearch, tvSearch);
    }
    // For example, if adi_channel is absent, id still holds R.id.adi_channel, and getResourceName
    // yields a name in the "package:id/adi_channel" form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
