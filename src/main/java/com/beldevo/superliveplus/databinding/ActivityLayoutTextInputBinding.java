/*
 * Gives typed access to the twenty views of the activity_layout_text_input layout. The inflate
 * overloads inflate the layout and pass the root to bind. bind finds each required child by ID, in
 * alphabetical ID order, and stops at the first one missing with a NullPointerException carrying
 * that view's resource name. Only when all nineteen children are found does it call the private
 * constructor with them and the cast root, so every field of a returned binding is set.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldevo.skin.loading.LoadingView;
import com.beldevo.superliveplus.R;

/**
 * Binding for activity_layout_text_input: the text search input, voice input, history list and their buttons.
 */
public final class ActivityLayoutTextInputBinding implements ViewBinding {
  /**
   * This is the layout root. bind casts the given view to ConstraintLayout without a check, so a
   * root of another type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clAudioInput;

  @NonNull
  public final ConstraintLayout clPeopleCar;

  @NonNull
  public final ConstraintLayout clRecognizing;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final ImageView ivAudioClear;

  @NonNull
  public final ImageView ivAudioInput;

  @NonNull
  public final ImageView ivAudioWaveform;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivFilter;

  @NonNull
  public final ImageView ivKeyboard;

  @NonNull
  public final ImageView ivSearch;

  /**
   * The field has the custom type LoadingView, so a view of another class under loading_view fails
   * when the lookup result is assigned here.
   */
  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvAudioInputHint;

  @NonNull
  public final TextView tvClear;

  @NonNull
  public final TextView tvListTitle;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final TextView tvTouchTip;

  /**
   * Arguments are matched by position. There are seven ImageView and six TextView parameters next
   * to each other, so swapping two of the same type still compiles but wires the wrong view to a
   * field. Only bind calls this, after all lookups succeed.
   */
  private ActivityLayoutTextInputBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clAudioInput, @NonNull ConstraintLayout clPeopleCar, @NonNull ConstraintLayout clRecognizing, @NonNull EditText etInput, @NonNull ImageView ivAudioClear, @NonNull ImageView ivAudioInput, @NonNull ImageView ivAudioWaveform, @NonNull ImageView ivDelete, @NonNull ImageView ivFilter, @NonNull ImageView ivKeyboard, @NonNull ImageView ivSearch, @NonNull LoadingView loadingView, @NonNull RecyclerView rvList, @NonNull TextView tvAgreement, @NonNull TextView tvAudioInputHint, @NonNull TextView tvClear, @NonNull TextView tvListTitle, @NonNull TextView tvSure, @NonNull TextView tvTouchTip) {
    this.rootView = rootView;
    this.clAudioInput = clAudioInput;
    this.clPeopleCar = clPeopleCar;
    this.clRecognizing = clRecognizing;
    this.etInput = etInput;
    this.ivAudioClear = ivAudioClear;
    this.ivAudioInput = ivAudioInput;
    this.ivAudioWaveform = ivAudioWaveform;
    this.ivDelete = ivDelete;
    this.ivFilter = ivFilter;
    this.ivKeyboard = ivKeyboard;
    this.ivSearch = ivSearch;
    this.loadingView = loadingView;
    this.rvList = rvList;
    this.tvAgreement = tvAgreement;
    this.tvAudioInputHint = tvAudioInputHint;
    this.tvClear = tvClear;
    this.tvListTitle = tvListTitle;
    this.tvSure = tvSure;
    this.tvTouchTip = tvTouchTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLayoutTextInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLayoutTextInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root, not the parent. The
    // parent is still passed so the root's layout params are built for it, and attaching
    // afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_layout_text_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLayoutTextInputBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block with id still holding that view's ID, and the code
    // after the block turns it into the error. Because the order is alphabetical, a missing
    // iv_delete is reported even when tv_sure is also absent, and none of the IDs after iv_delete
    // are searched.
    missingId: {
      id = R.id.cl_audio_input;
      ConstraintLayout clAudioInput = ViewBindings.findChildViewById(rootView, id);
      if (clAudioInput == null) {
        break missingId;
      }

      id = R.id.cl_people_car;
      ConstraintLayout clPeopleCar = ViewBindings.findChildViewById(rootView, id);
      if (clPeopleCar == null) {
        break missingId;
      }

      id = R.id.cl_recognizing;
      ConstraintLayout clRecognizing = ViewBindings.findChildViewById(rootView, id);
      if (clRecognizing == null) {
        break missingId;
      }

      id = R.id.et_input;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.iv_audio_clear;
      ImageView ivAudioClear = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioClear == null) {
        break missingId;
      }

      id = R.id.iv_audio_input;
      ImageView ivAudioInput = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioInput == null) {
        break missingId;
      }

      id = R.id.iv_audio_waveform;
      ImageView ivAudioWaveform = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioWaveform == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_filter;
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      id = R.id.iv_keyboard;
      ImageView ivKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (ivKeyboard == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      // This lookup returns the custom LoadingView type. An element under loading_view that is not
      // a LoadingView would fail at this assignment rather than being reported as missing.
      id = R.id.loading_view;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_audio_input_hint;
      TextView tvAudioInputHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioInputHint == null) {
        break missingId;
      }

      id = R.id.tv_clear;
      TextView tvClear = ViewBindings.findChildViewById(rootView, id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.tv_list_title;
      TextView tvListTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvListTitle == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.tv_touch_tip;
      TextView tvTouchTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTouchTip == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, which is also the alphabetical
      // lookup order.
      return new ActivityLayoutTextInputBinding((ConstraintLayout) rootView, clAudioInput, clPeopleCar, clRecognizing, etInput, ivAudioClear, ivAudioInput, ivAudioWaveform, ivDelete, ivFilter, ivKeyboard, ivSearch, loadingView, rvList, tvAgreement, tvAudioInputHint, tvClear, tvListTitle, tvSure, tvTouchTip);
    }
    // getResourceName gives the ID in package:type/entry form, so the message names the exact view
    // to add back to the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
