/*
 * Finds the seven views of the temperature range dialog in one pass and holds them in public final
 * fields for the code that shows the dialog. The one-argument inflate delegates with no parent.
 * The three-argument inflate inflates the layout and attaches it if asked. Both end in bind, which
 * checks every view before any instance exists, so a caller never sees a binding with a null
 * field.
 */
package com.beldevo.superliveplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldevo.superliveplus.R;

/**
 * Binding for face_dialog_search_temp_edit_view: the body temperature range editor.
 */
public final class FaceDialogSearchTempEditViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Non-null by construction, because the constructor runs only after this lookup and every later
   * one returned a view.
   */
  @NonNull
  public final EditText etMaxTemp;

  @NonNull
  public final EditText etMinTemp;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvFaceDialogTitle;

  @NonNull
  public final TextView tvMaxTempTips;

  @NonNull
  public final TextView tvMinTempTips;

  @NonNull
  public final TextView tvSure;

  /**
   * Private, so bind, which validates each view first, is the only path to an instance.
   */
  private FaceDialogSearchTempEditViewBinding(@NonNull LinearLayout rootView, @NonNull EditText etMaxTemp, @NonNull EditText etMinTemp, @NonNull TextView tvCancel, @NonNull TextView tvFaceDialogTitle, @NonNull TextView tvMaxTempTips, @NonNull TextView tvMinTempTips, @NonNull TextView tvSure) {
    this.rootView = rootView;
    this.etMaxTemp = etMaxTemp;
    this.etMinTemp = etMinTemp;
    this.tvCancel = tvCancel;
    this.tvFaceDialogTitle = tvFaceDialogTitle;
    this.tvMaxTempTips = tvMaxTempTips;
    this.tvMinTempTips = tvMinTempTips;
    this.tvSure = tvSure;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FaceDialogSearchTempEditViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params from a parent and is left
    // unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FaceDialogSearchTempEditViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps parent's layout params on the root and
    // makes inflate return the root rather than parent.
    View root = inflater.inflate(R.layout.face_dialog_search_temp_edit_view, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FaceDialogSearchTempEditViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, with max before min. The first null breaks out with id still set
    // to that view's ID, so if both text fields are missing the error names et_max_temp and never
    // et_min_temp.
    missingId: {
      id = R.id.et_max_temp;
      EditText etMaxTemp = ViewBindings.findChildViewById(rootView, id);
      if (etMaxTemp == null) {
        break missingId;
      }

      id = R.id.et_min_temp;
      EditText etMinTemp = ViewBindings.findChildViewById(rootView, id);
      if (etMinTemp == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_face_dialog_title;
      TextView tvFaceDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFaceDialogTitle == null) {
        break missingId;
      }

      id = R.id.tv_max_temp_tips;
      TextView tvMaxTempTips = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxTempTips == null) {
        break missingId;
      }

      id = R.id.tv_min_temp_tips;
      TextView tvMinTempTips = ViewBindings.findChildViewById(rootView, id);
      if (tvMinTempTips == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws a
      // ClassCastException here.
      return new FaceDialogSearchTempEditViewBinding((LinearLayout) rootView, etMaxTemp, etMinTemp, tvCancel, tvFaceDialogTitle, tvMaxTempTips, tvMinTempTips, tvSure);
    }
    // The resource name of the first missing ID is appended to the message, so the failure points
    // at that view instead of at a later null dereference.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
