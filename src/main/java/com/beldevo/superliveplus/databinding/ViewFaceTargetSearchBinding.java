/*
 * Looks up the fourteen views of the face target search panel: seven AttributeDisplayItem rows,
 * four ImageViews and three TextViews. They are exposed as public final fields. bind fetches them
 * one by one in alphabetical ID order and stops at the first that is absent. Because of that, an
 * instance exists only when all fourteen were found. Both inflate overloads funnel into bind, so
 * inflating and binding an existing tree give the same checks.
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

/**
 * Binding for view_face_target_search: the face picture, the face search rows and the search buttons.
 */
public final class ViewFaceTargetSearchBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root to ConstraintLayout, so the layout's top element must
   * be of that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The first of seven AttributeDisplayItem fields. Each is non-null once the binding exists,
   * because bind returns only after all lookups succeeded.
   */
  @NonNull
  public final AttributeDisplayItem adiDevice;

  @NonNull
  public final AttributeDisplayItem adiEndTime;

  @NonNull
  public final AttributeDisplayItem adiMask;

  @NonNull
  public final AttributeDisplayItem adiSimilarity;

  @NonNull
  public final AttributeDisplayItem adiStartTime;

  @NonNull
  public final AttributeDisplayItem adiTemperature;

  @NonNull
  public final AttributeDisplayItem adiType;

  /**
   * The ImageView fields follow the attribute rows and are filled in the same lookup pass.
   */
  @NonNull
  public final ImageView ivClearImage;

  @NonNull
  public final ImageView ivFaceImage;

  @NonNull
  public final ImageView ivFaceImageAdd;

  @NonNull
  public final ImageView ivFilterList;

  /**
   * The TextView fields are the last three lookups, so a missing one is reported only if every
   * earlier view was found.
   */
  @NonNull
  public final TextView tvSaveSearch;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final TextView tvSearchByName;

  /**
   * Takes the root plus fourteen views in the same order bind passes them. Seven adjacent
   * parameters share the type AttributeDisplayItem, so if the call in bind swapped two of them it
   * would still compile but bind the wrong rows.
   */
  private ViewFaceTargetSearchBinding(@NonNull ConstraintLayout rootView, @NonNull AttributeDisplayItem adiDevice, @NonNull AttributeDisplayItem adiEndTime, @NonNull AttributeDisplayItem adiMask, @NonNull AttributeDisplayItem adiSimilarity, @NonNull AttributeDisplayItem adiStartTime, @NonNull AttributeDisplayItem adiTemperature, @NonNull AttributeDisplayItem adiType, @NonNull ImageView ivClearImage, @NonNull ImageView ivFaceImage, @NonNull ImageView ivFaceImageAdd, @NonNull ImageView ivFilterList, @NonNull TextView tvSaveSearch, @NonNull TextView tvSearch, @NonNull TextView tvSearchByName) {
    this.rootView = rootView;
    this.adiDevice = adiDevice;
    this.adiEndTime = adiEndTime;
    this.adiMask = adiMask;
    this.adiSimilarity = adiSimilarity;
    this.adiStartTime = adiStartTime;
    this.adiTemperature = adiTemperature;
    this.adiType = adiType;
    this.ivClearImage = ivClearImage;
    this.ivFaceImage = ivFaceImage;
    this.ivFaceImageAdd = ivFaceImageAdd;
    this.ivFilterList = ivFilterList;
    this.tvSaveSearch = tvSaveSearch;
    this.tvSearch = tvSearch;
    this.tvSearchByName = tvSearchByName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFaceTargetSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFaceTargetSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps parent's layout params on the root and
    // makes inflate return that root for bind.
    View root = inflater.inflate(R.layout.view_face_target_search, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFaceTargetSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID in id before the lookup. If, say, adi_mask and tv_search are both
    // missing, the break happens at adi_mask, and that is the name in the error.
    missingId: {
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

      id = R.id.adi_mask;
      AttributeDisplayItem adiMask = ViewBindings.findChildViewById(rootView, id);
      if (adiMask == null) {
        break missingId;
      }

      id = R.id.adi_similarity;
      AttributeDisplayItem adiSimilarity = ViewBindings.findChildViewById(rootView, id);
      if (adiSimilarity == null) {
        break missingId;
      }

      id = R.id.adi_start_time;
      AttributeDisplayItem adiStartTime = ViewBindings.findChildViewById(rootView, id);
      if (adiStartTime == null) {
        break missingId;
      }

      id = R.id.adi_temperature;
      AttributeDisplayItem adiTemperature = ViewBindings.findChildViewById(rootView, id);
      if (adiTemperature == null) {
        break missingId;
      }

      id = R.id.adi_type;
      AttributeDisplayItem adiType = ViewBindings.findChildViewById(rootView, id);
      if (adiType == null) {
        break missingId;
      }

      // The image lookups start here, after all seven attribute rows were found.
      id = R.id.iv_clear_image;
      ImageView ivClearImage = ViewBindings.findChildViewById(rootView, id);
      if (ivClearImage == null) {
        break missingId;
      }

      id = R.id.iv_face_image;
      ImageView ivFaceImage = ViewBindings.findChildViewById(rootView, id);
      if (ivFaceImage == null) {
        break missingId;
      }

      id = R.id.iv_face_image_add;
      ImageView ivFaceImageAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivFaceImageAdd == null) {
        break missingId;
      }

      id = R.id.iv_filter_list;
      ImageView ivFilterList = ViewBindings.findChildViewById(rootView, id);
      if (ivFilterList == null) {
        break missingId;
      }

      // The text button lookups come last; tv_search_by_name is the final check before
      // construction.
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

      id = R.id.tv_search_by_name;
      TextView tvSearchByName = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchByName == null) {
        break missingId;
      }

      // Argument order mirrors the constructor's parameter list one for one.
      return new ViewFaceTargetSearchBinding((ConstraintLayout) rootView, adiDevice, adiEndTime, adiMask, adiSimilarity, adiStartTime, adiTemperature, adiType, ivClearImage, ivFaceImage, ivFaceImageAdd, ivFilterList, tvSaveSearch, tvSearch, tvSearchByName);
    }
    // Builds the message from the first missing view's full resource name, in package:id/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
