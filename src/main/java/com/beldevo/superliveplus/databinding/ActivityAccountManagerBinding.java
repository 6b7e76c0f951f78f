/*
 * Looks up every view of the account manager layout by id once and keeps them in final fields.
 * inflate builds the layout without attaching it, then calls bind, and adds the root to the parent
 * itself when asked. bind fails with the name of the first required id it cannot find. The face
 * open door row may be absent and then stays null.
 */
package com.beldevo.superliveplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.beldevo.superliveplus.R;
import com.beldevo.view.CommonTitleBarView;

/**
 * Binding for activity_account_manager: the account manager's rows, title bar and logout.
 */
public final class ActivityAccountManagerBinding implements ViewBinding {
  /**
   * The layout's outer view, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clBindUser;

  /**
   * Nullable: the only view that bind allows to be missing.
   */
  @Nullable
  public final ConstraintLayout clFaceOpenDoor;

  @NonNull
  public final ConstraintLayout clInstaller;

  @NonNull
  public final ConstraintLayout clLineBind;

  @NonNull
  public final ConstraintLayout clLinePush;

  @NonNull
  public final ConstraintLayout clMineSafeSetted;

  @NonNull
  public final ConstraintLayout clMineUserHead;

  @NonNull
  public final ConstraintLayout clMineUserNickName;

  @NonNull
  public final ConstraintLayout clMineUserQrcode;

  @NonNull
  public final ImageView ivMineUserHead;

  @NonNull
  public final Switch swLinePush;

  @NonNull
  public final CommonTitleBarView titleBarRelated;

  @NonNull
  public final TextView tvLineBindStatus;

  @NonNull
  public final TextView tvMineSafeSet;

  @NonNull
  public final TextView tvMineUserLoginOut;

  @NonNull
  public final TextView tvMineUserName;

  @NonNull
  public final TextView tvMineUserNickName;

  private ActivityAccountManagerBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clBindUser, @Nullable ConstraintLayout clFaceOpenDoor, @NonNull ConstraintLayout clInstaller, @NonNull ConstraintLayout clLineBind, @NonNull ConstraintLayout clLinePush, @NonNull ConstraintLayout clMineSafeSetted, @NonNull ConstraintLayout clMineUserHead, @NonNull ConstraintLayout clMineUserNickName, @NonNull ConstraintLayout clMineUserQrcode, @NonNull ImageView ivMineUserHead, @NonNull Switch swLinePush, @NonNull CommonTitleBarView titleBarRelated, @NonNull TextView tvLineBindStatus, @NonNull TextView tvMineSafeSet, @NonNull TextView tvMineUserLoginOut, @NonNull TextView tvMineUserName, @NonNull TextView tvMineUserNickName) {
    this.rootView = rootView;
    this.clBindUser = clBindUser;
    this.clFaceOpenDoor = clFaceOpenDoor;
    this.clInstaller = clInstaller;
    this.clLineBind = clLineBind;
    this.clLinePush = clLinePush;
    this.clMineSafeSetted = clMineSafeSetted;
    this.clMineUserHead = clMineUserHead;
    this.clMineUserNickName = clMineUserNickName;
    this.clMineUserQrcode = clMineUserQrcode;
    this.ivMineUserHead = ivMineUserHead;
    this.swLinePush = swLinePush;
    this.titleBarRelated = titleBarRelated;
    this.tvLineBindStatus = tvLineBindStatus;
    this.tvMineSafeSet = tvMineSafeSet;
    this.tvMineUserLoginOut = tvMineUserLoginOut;
    this.tvMineUserName = tvMineUserName;
    this.tvMineUserNickName = tvMineUserNickName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the layout is inflated without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches afterwards, so bind sees only the inflated tree;
    // attachToParent with a null parent throws.
    View root = inflater.inflate(R.layout.activity_account_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountManagerBinding bind(@NonNull View rootView) {
    // Holds the id of the last lookup, so after a break it names the view that was missing.
    int id;
    // Each required lookup breaks out of this block on null, which skips the constructor and
    // reaches the throw below.
    missingId: {
      id = R.id.cl_bind_user;
      ConstraintLayout clBindUser = ViewBindings.findChildViewById(rootView, id);
      if (clBindUser == null) {
        break missingId;
      }

      // An optional view: no id is recorded and nothing is checked, so a layout without it still
      // binds, with null here.
      ConstraintLayout clFaceOpenDoor = ViewBindings.findChildViewById(rootView, R.id.cl_face_open_door);

      id = R.id.cl_installer;
      ConstraintLayout clInstaller = ViewBindings.findChildViewById(rootView, id);
      if (clInstaller == null) {
        break missingId;
      }

      id = R.id.cl_line_bind;
      ConstraintLayout clLineBind = ViewBindings.findChildViewById(rootView, id);
      if (clLineBind == null) {
        break missingId;
      }

      id = R.id.cl_line_push;
      ConstraintLayout clLinePush = ViewBindings.findChildViewById(rootView, id);
      if (clLinePush == null) {
        break missingId;
      }

      id = R.id.cl_mine_safe_setted;
      ConstraintLayout clMineSafeSetted = ViewBindings.findChildViewById(rootView, id);
      if (clMineSafeSetted == null) {
        break missingId;
      }

      id = R.id.cl_mine_user_head;
      ConstraintLayout clMineUserHead = ViewBindings.findChildViewById(rootView, id);
      if (clMineUserHead == null) {
        break missingId;
      }

      id = R.id.cl_mine_user_nick_name;
      ConstraintLayout clMineUserNickName = ViewBindings.findChildViewById(rootView, id);
      if (clMineUserNickName == null) {
        break missingId;
      }

      id = R.id.cl_mine_user_qrcode;
      ConstraintLayout clMineUserQrcode = ViewBindings.findChildViewById(rootView, id);
      if (clMineUserQrcode == null) {
        break missingId;
      }

      id = R.id.iv_mine_user_head;
      ImageView ivMineUserHead = ViewBindings.findChildViewById(rootView, id);
      if (ivMineUserHead == null) {
        break missingId;
      }

      id = R.id.sw_line_push;
      Switch swLinePush = ViewBindings.findChildViewById(rootView, id);
      if (swLinePush == null) {
        break missingId;
      }

      id = R.id.title_bar_related;
      CommonTitleBarView titleBarRelated = ViewBindings.findChildViewById(rootView, id);
      if (titleBarRelated == null) {
        break missingId;
      }

      id = R.id.tv_line_bind_status;
      TextView tvLineBindStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvLineBindStatus == null) {
        break missingId;
      }

      id = R.id.tv_mine_safe_set;
      TextView tvMineSafeSet = ViewBindings.findChildViewById(rootView, id);
      if (tvMineSafeSet == null) {
        break missingId;
      }

      id = R.id.tv_mine_user_login_out;
      TextView tvMineUserLoginOut = ViewBindings.findChildViewById(rootView, id);
      if (tvMineUserLoginOut == null) {
        break missingId;
      }

      id = R.id.tv_mine_user_name;
      TextView tvMineUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvMineUserName == null) {
        break missingId;
      }

      id = R.id.tv_mine_user_nick_name;
      TextView tvMineUserNickName = ViewBindings.findChildViewById(rootView, id);
      if (tvMineUserNickName == null) {
        break missingId;
      }

      // Reached only when every required view was found; the root is cast to LinearLayout, so a
      // root of any other type throws ClassCastException.
      return new ActivityAccountManagerBinding((LinearLayout) rootView, clBindUser, clFaceOpenDoor, clInstaller, clLineBind, clLinePush, clMineSafeSetted, clMineUserHead, clMineUserNickName, clMineUserQrcode, ivMineUserHead, swLinePush, titleBarRelated, tvLineBindStatus, tvMineSafeSet, tvMineUserLoginOut, tvMineUserName, tvMineUserNickName);
    }
    // getResourceName gives the package-qualified name of the missing id, in the form
    // package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
