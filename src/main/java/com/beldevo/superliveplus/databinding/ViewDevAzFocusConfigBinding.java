/*
 * Binds a configuration panel made of two ConstraintLayout containers, three Guidelines, five
 * image views, two radio buttons and a title text view. Callers get an instance either by
 * inflating view_dev_az_focus_config through inflate or by passing an existing root to bind. bind
 * checks each of the thirteen IDs in turn and stops at the first one that is absent. It then
 * throws a NullPointerException naming that ID. When all are present, it passes them to the
 * private constructor together with the root cast to ConstraintLayout.
 */
package com.beldevo.superliveplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldevo.superliveplus.R;

public final class ViewDevAzFocusConfigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clFlag;

  @NonNull
  public final ConstraintLayout clMenu;

  /**
   * Each of the three Guideline fields is bound by its own ID and stored as-is; this class reads
   * and sets none of their properties.
   */
  @NonNull
  public final Guideline hb2GuidelinePercent;

  @NonNull
  public final Guideline hbGuidelinePercent;

  @NonNull
  public final Guideline htGuidelinePercent;

  @NonNull
  public final AppCompatImageView ivDaynight;

  @NonNull
  public final AppCompatImageView ivFocus;

  @NonNull
  public final AppCompatImageView ivLenser;

  @NonNull
  public final AppCompatImageView ivMunal;

  @NonNull
  public final AppCompatImageView ivZoom;

  /**
   * rbOpen and rbShut are separate fields from separate lookups; this class adds no listener or
   * checked-state logic between them.
   */
  @NonNull
  public final AppCompatRadioButton rbOpen;

  @NonNull
  public final AppCompatRadioButton rbShut;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Only bind calls this, so every field is assigned a non-null view exactly once.
   */
  private ViewDevAzFocusConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clFlag, @NonNull ConstraintLayout clMenu,
      @NonNull Guideline hb2GuidelinePercent, @NonNull Guideline hbGuidelinePercent,
      @NonNull Guideline htGuidelinePercent, @NonNull AppCompatImageView ivDaynight,
      @NonNull AppCompatImageView ivFocus, @NonNull AppCompatImageView ivLenser,
      @NonNull AppCompatImageView ivMunal, @NonNull AppCompatImageView ivZoom,
      @NonNull AppCompatRadioButton rbOpen, @NonNull AppCompatRadioButton rbShut,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.clFlag = clFlag;
    this.clMenu = clMenu;
    this.hb2GuidelinePercent = hb2GuidelinePercent;
    this.hbGuidelinePercent = hbGuidelinePercent;
    this.htGuidelinePercent = htGuidelinePercent;
    this.ivDaynight = ivDaynight;
    this.ivFocus = ivFocus;
    this.ivLenser = ivLenser;
    this.ivMunal = ivMunal;
    this.ivZoom = ivZoom;
    this.rbOpen = rbOpen;
    this.rbShut = rbShut;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDevAzFocusConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to calling the three-argument inflate with a null parent and attachToParent
    // false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDevAzFocusConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the view returned here is always the layout's root; when
    // asked, it is attached explicitly below.
    View root = inflater.inflate(R.layout.view_dev_az_focus_config, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent is not allowed, because addView would then be
      // called on null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDevAzFocusConfigBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Each lookup overwrites id before it runs, so the value seen after a break is always the one
    // that just failed.
    missingId: {
      id = R.id.cl_flag;
      ConstraintLayout clFlag = ViewBindings.findChildViewById(rootView, id);
      if (clFlag == null) {
        break missingId;
      }

      id = R.id.cl_menu;
      ConstraintLayout clMenu = ViewBindings.findChildViewById(rootView, id);
      if (clMenu == null) {
        break missingId;
      }

      // IDs are looked up in field order, cl_flag through tv_title. When several views are
      // missing, only the earliest in this order is reported.
      id = R.id.hb2_guidelinePercent;
      Guideline hb2GuidelinePercent = ViewBindings.findChildViewById(rootView, id);
      if (hb2GuidelinePercent == null) {
        break missingId;
      }

      id = R.id.hb_guidelinePercent;
      Guideline hbGuidelinePercent = ViewBindings.findChildViewById(rootView, id);
      if (hbGuidelinePercent == null) {
        break missingId;
      }

      id = R.id.ht_guidelinePercent;
      Guideline htGuidelinePercent = ViewBindings.findChildViewById(rootView, id);
      if (htGuidelinePercent == null) {
        break missingId;
      }

      id = R.id.iv_daynight;
      AppCompatImageView ivDaynight = ViewBindings.findChildViewById(rootView, id);
      if (ivDaynight == null) {
        break missingId;
      }

      id = R.id.iv_focus;
      AppCompatImageView ivFocus = ViewBindings.findChildViewById(rootView, id);
      if (ivFocus == null) {
        break missingId;
      }

      id = R.id.iv_lenser;
      AppCompatImageView ivLenser = ViewBindings.findChildViewById(rootView, id);
      if (ivLenser == null) {
        break missingId;
      }

      id = R.id.iv_munal;
      AppCompatImageView ivMunal = ViewBindings.findChildViewById(rootView, id);
      if (ivMunal == null) {
        break missingId;
      }

      id = R.id.iv_zoom;
      AppCompatImageView ivZoom = ViewBindings.findChildViewById(rootView, id);
      if (ivZoom == null) {
        break missingId;
      }

      id = R.id.rb_open;
      AppCompatRadioButton rbOpen = ViewBindings.findChildViewById(rootView, id);
      if (rbOpen == null) {
        break missingId;
      }

      id = R.id.rb_shut;
      AppCompatRadioButton rbShut = ViewBindings.findChildViewById(rootView, id);
      if (rbShut == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs last; a root of another type still throws, but as
      // ClassCastException rather than the missing-view error.
      return new ViewDevAzFocusConfigBinding((ConstraintLayout) rootView, clFlag, clMenu,
          hb2GuidelinePercent, hbGuidelinePercent, htGuidelinePercent, ivDaynight, ivFocus,
          ivLenser, ivMunal, ivZoom, rbOpen, rbShut, tvTitle);
    }
    // Reached only by break. For example, if iv_zoom is absent while the nine earlier IDs resolve,
    // id equals R.id.iv_zoom and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
