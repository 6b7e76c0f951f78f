/*
 * Looks up the twelve views of the vehicle target search panel: eight AttributeDisplayItem rows,
 * the plate-number EditText, a filter ImageView and two TextView buttons. They are kept in public
 * final fields. bind walks the IDs alphabetically and breaks at the first view that is absent. It
 * throws with that view's name, so a binding exists only when all twelve were found. The two
 * inflate overloads differ only in parent handling and both end in bind.
 */
package com.beldevo.superliveplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldevo.superliveplus.R;
import com.beldevo.view.AttributeDisplayItem;

/**
 * Binding for view_vehicle_target_search: the vehicle search rows, the plate number and the search buttons.
 */
public final class ViewVehicleTargetSearchBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root to ConstraintLayout, so another root type throws
   * there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The first of eight AttributeDisplayItem rows. Every field is non-null once an instance exists.
   */
  @NonNull
  public final AttributeDisplayItem adiAttribute;

  @NonNull
  public final AttributeDisplayItem adiChannel;

  @NonNull
  public final AttributeDisplayItem adiDevice;

  @NonNull
  public final AttributeDisplayItem adiEndTime;

  @NonNull
  public final AttributeDisplayItem adiPlateColor;

  @NonNull
  public final AttributeDisplayItem adiStartTime;

  @NonNull
  public final AttributeDisplayItem adiTarget;

  @NonNull
  public final AttributeDisplayItem adiType;

  /**
   * The only editable view here. Reading and validating its text is left to the holder.
   */
  @NonNull
  public final EditText etPlateNumber;

  @NonNull
  public final ImageView ivFilterList;

  @NonNull
  public final TextView tvSaveSearch;

  @NonNull
  public final TextView tvSearch;

  /**
   * Root plus twelve views, in the order bind passes them. Eight adjacent parameters share one
   * type, so a swapped pair in the call from bind would compile and silently bind the wrong rows.
   */
  private ViewVehicleTargetSearchBinding(@NonNull ConstraintLayout rootView, @NonNull AttributeDisplayItem adiAttribute, @NonNull AttributeDisplayItem adiChannel, @NonNull AttributeDisplayItem adiDevice, @NonNull AttributeDisplayItem adiEndTime, @NonNull AttributeDisplayItem adiPlateColor, @NonNull AttributeDisplayItem adiStartTime, @NonNull AttributeDisplayItem adiTarget, @NonNull AttributeDisplayItem adiType, @NonNull EditText etPlateNumber, @NonNull ImageView ivFilterList, @NonNull TextView tvSaveSearch, @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.adiAttribute = adiAttribute;
    this.adiChannel = adiChannel;
    this.adiDevice = adiDevice;
    this.adiEndTime = adiEndTime;
    this.adiPlateColor = adiPlateColor;
    this.adiStartTime = adiStartTime;
    this.adiTarget = adiTarget;
    this.adiType = adiType;
    this.etPlateNumber = etPlateNumber;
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
  public static ViewVehicleTargetSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVehicleTargetSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps parent's layout params on the root and
    // makes inflate return the root itself.
    View root = inflater.inflate(R.layout.view_vehicle_target_search, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVehicleTargetSearchBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress. For example, if adi_plate_color and tv_search are both
    // missing, the break happens at adi_plate_color, which is the fifth check, and that ID is
    // reported.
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

      id = R.id.adi_plate_color;
      AttributeDisplayItem adiPlateColor = ViewBindings.findChildViewById(rootView, id);
      if (adiPlateColor == null) {
        break missingId;
      }

      id = R.id.adi_start_time;
      AttributeDisplayItem adiStartTime = ViewBindings.findChildViewById(rootView, id);
      if (adiStartTime == null) {
        break missingId;
      }

      id = R.id.adi_target;
      AttributeDisplayItem adiTarget = ViewBindings.findChildViewById(rootView, id);
      if (adiTarget == null) {
        break missingId;
      }

      id = R.id.adi_type;
      AttributeDisplayItem adiType = ViewBindings.findChildViewById(rootView, id);
      if (adiType == null) {
        break missingId;
      }

      // The EditText lookup follows the eight rows, so its absence is reported only if all of them
      // were present.
      id = R.id.et_plate_number;
      EditText etPlateNumber = ViewBindings.findChildViewById(rootView, id);
      if (etPlateNumber == null) {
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

      // tv_search is the last check; passing it is the only way to reach construction.
      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order one for one.
      return new ViewVehicleTargetSearchBinding((ConstraintLayout) rootView, adiAttribute, adiChannel, adiDevice, adiEndTime, adiPlateColor, adiStartTime, adiTarget, adiType, etPlateNumber, ivFilterList, tvSaveSearch, tvSearch);
    }
    // Builds the message from the first missing view's resource name, in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
