/*
 * Gives typed access to the views of the activity_ai_target_image_select layout. inflate creates
 * the layout and hands its root to bind. bind looks up each required child by ID, one after
 * another, and builds the instance through the private constructor only when all of them exist. A
 * missing view ends bind with a NullPointerException that carries the view's resource name, so
 * every field of a returned binding is non-null.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldevo.ai.search.view.TargetRectView;
import com.beldevo.superliveplus.R;
import com.beldevo.view.CommonTitleBarView;

/**
 * Binding for activity_ai_target_image_select: the picture with its target rectangles, the target
 * grid and the picture search button.
 */
public final class ActivityAiTargetImageSelectBinding implements ViewBinding {
  /**
   * This is the layout root. bind casts the passed view to ConstraintLayout, so handing it a
   * differently typed view raises ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clPicSearch;

  @NonNull
  public final ImageView ivImg;

  /**
   * The field has the custom type TargetRectView, so a view under rect_img of another type fails
   * when findChildViewById's result is assigned.
   */
  @NonNull
  public final TargetRectView rectImg;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final CommonTitleBarView titleView;

  @NonNull
  public final TextView tvTargetTitle;

  private ActivityAiTargetImageSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPicSearch, @NonNull ImageView ivImg, @NonNull TargetRectView rectImg,
      @NonNull RecyclerView rvList, @NonNull CommonTitleBarView titleView, @NonNull TextView tvTargetTitle) {
    this.rootView = rootView;
    this.clPicSearch = clPicSearch;
    this.ivImg = ivImg;
    this.rectImg = rectImg;
    this.rvList = rvList;
    this.titleView = titleView;
    this.tvTargetTitle = tvTargetTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiTargetImageSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiTargetImageSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout root, not the parent.
    // The parent still shapes the root's layout params, and attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_ai_target_image_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiTargetImageSelectBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id set to the ID it tried. The throw below
    // then names the first missing view in lookup order; if iv_img is absent, for instance,
    // rect_img and the later IDs are never searched.
    missingId: {
      id = R.id.cl_pic_search;
      ConstraintLayout clPicSearch = ViewBindings.findChildViewById(rootView, id);
      if (clPicSearch == null) {
        break missingId;
      }

      id = R.id.iv_img;
      ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.rect_img;
      TargetRectView rectImg = ViewBindings.findChildViewById(rootView, id);
      if (rectImg == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.title_view;
      CommonTitleBarView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.tv_target_title;
      TextView tvTargetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetTitle == null) {
        break missingId;
      }

      return new ActivityAiTargetImageSelectBinding((ConstraintLayout) rootView, clPicSearch, ivImg,
          rectImg, rvList, titleView, tvTargetTitle);
    }
    // The ID is mapped back to its package:type/entry name so the exception says which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
