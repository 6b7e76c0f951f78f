/*
 * Gives typed access to every view of the activity_debug_config layout. Unlike the other bindings
 * here, bind only casts the root, and the private constructor does the lookups, assigning each
 * field through the find helper in declaration order. find throws a NullPointerException with the
 * resource name of the first view it cannot find, so construction either sets all fields or fails.
 * inflate creates the layout and goes through bind, so the root type is checked before any child
 * is searched.
 */
package com.beldevo.superliveplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.beldevo.superliveplus.R;
import com.beldevo.view.CommonTitleBarView;

/**
 * Binding for activity_debug_config: the address fields, the H5 switch, save, and the environment rows.
 */
public final class ActivityDebugConfigBinding implements ViewBinding {
  /**
   * The root is a ScrollView, and bind casts to that type without checking.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CommonTitleBarView titleBarDebug;

  @NonNull
  public final EditText tvConfigNat;

  @NonNull
  public final EditText tvConfigNat2;

  @NonNull
  public final EditText tvConfigHttp;

  @NonNull
  public final Switch csH5Url;

  @NonNull
  public final EditText etH5Url;

  @NonNull
  public final TextView tvPushHttp;

  @NonNull
  public final TextView tvOk;

  /**
   * From here the fields mostly come in threes: a TextView whose name ends in Btn, then two
   * TextViews whose names end in Nat2Addr and HttpAddr. clpartner breaks the pattern by being a
   * LinearLayout followed by two such address fields.
   */
  @NonNull
  public final TextView ivDefTestBtn;

  @NonNull
  public final TextView tvDefTestNat2Addr;

  @NonNull
  public final TextView tvDefTestHttpAddr;

  @NonNull
  public final TextView ivSZ1TestDepartmentBtn;

  @NonNull
  public final TextView tvSz1TestDepartmentTestNat2Addr;

  @NonNull
  public final TextView tvSz1TestDepartmentTestHttpAddr;

  @NonNull
  public final TextView ivSZTestDepartmentBtn;

  @NonNull
  public final TextView tvSzTestDepartmentTestNat2Addr;

  @NonNull
  public final TextView tvSzTestDepartmentTestHttpAddr;

  @NonNull
  public final TextView ivWHSitTestBtn;

  @NonNull
  public final TextView tvWhSitNat2Addr;

  @NonNull
  public final TextView tvWhSitHttpAddr;

  @NonNull
  public final TextView ivWHSitTestBtnDDC2;

  @NonNull
  public final TextView tvWhSitNat2AddrDdc2;

  @NonNull
  public final TextView tvWhSitHttpAddrDdc2;

  @NonNull
  public final TextView ivSZTestBtn;

  @NonNull
  public final TextView tvSzTestNat2Addr;

  @NonNull
  public final TextView tvSzTestHttpAddr;

  @NonNull
  public final TextView ivHKTestBtn;

  @NonNull
  public final TextView tvHkTestNat2Addr;

  @NonNull
  public final TextView tvHkTestHttpAddr;

  @NonNull
  public final TextView ivWHTestBtn;

  @NonNull
  public final TextView tvWhTestNat2Addr;

  @NonNull
  public final TextView tvWhTestHttpAddr;

  @NonNull
  public final TextView ivWHTest2Btn;

  @NonNull
  public final TextView tvWhTest2Nat2Addr;

  @NonNull
  public final TextView tvWhTest2HttpAddr;

  @NonNull
  public final TextView ivPerformanceTestBtn;

  @NonNull
  public final TextView tvPerformanceTestNat2Addr;

  @NonNull
  public final TextView tvPerformanceTestHttpAddr;

  @NonNull
  public final TextView ivGZTestBtn;

  @NonNull
  public final TextView tvGzTestNat2Addr;

  @NonNull
  public final TextView tvGzTestHttpAddr;

  @NonNull
  public final TextView ivMLXYTestBtn;

  @NonNull
  public final TextView tvMlxyTestNat2Addr;

  @NonNull
  public final TextView tvMlxyTestHttpAddr;

  /**
   * This field is the only LinearLayout; find infers its type from the field, so a view of another
   * kind under clpartner fails at this assignment.
   */
  @NonNull
  public final LinearLayout clpartner;

  @NonNull
  public final TextView tvPartnerTestNat2Addr;

  @NonNull
  public final TextView tvPartnerTestHttpAddr;

  /**
   * Lookups run in the same order as the assignments below, and the first one that finds nothing
   * throws. A missing tvConfigNat2 is therefore reported even if later views are also absent. Only
   * bind calls this constructor.
   */
  private ActivityDebugConfigBinding(@NonNull ScrollView rootView) {
    this.rootView = rootView;
    this.titleBarDebug = find(rootView, R.id.titleBarDebug);
    this.tvConfigNat = find(rootView, R.id.tvConfigNat);
    this.tvConfigNat2 = find(rootView, R.id.tvConfigNat2);
    this.tvConfigHttp = find(rootView, R.id.tvConfigHttp);
    this.csH5Url = find(rootView, R.id.csH5Url);
    this.etH5Url = find(rootView, R.id.etH5Url);
    this.tvPushHttp = find(rootView, R.id.tvPushHttp);
    this.tvOk = find(rootView, R.id.tvOk);
    this.ivDefTestBtn = find(rootView, R.id.ivDefTestBtn);
    this.tvDefTestNat2Addr = find(rootView, R.id.tvDefTestNat2Addr);
    this.tvDefTestHttpAddr = find(rootView, R.id.tvDefTestHttpAddr);
    this.ivSZ1TestDepartmentBtn = find(rootView, R.id.ivSZ1TestDepartmentBtn);
    this.tvSz1TestDepartmentTestNat2Addr = find(rootView, R.id.tvSz1TestDepartmentTestNat2Addr);
    this.tvSz1TestDepartmentTestHttpAddr = find(rootView, R.id.tvSz1TestDepartmentTestHttpAddr);
    this.ivSZTestDepartmentBtn = find(rootView, R.id.ivSZTestDepartmentBtn);
    this.tvSzTestDepartmentTestNat2Addr = find(rootView, R.id.tvSzTestDepartmentTestNat2Addr);
    this.tvSzTestDepartmentTestHttpAddr = find(rootView, R.id.tvSzTestDepartmentTestHttpAddr);
    this.ivWHSitTestBtn = find(rootView, R.id.ivWHSitTestBtn);
    this.tvWhSitNat2Addr = find(rootView, R.id.tvWhSitNat2Addr);
    this.tvWhSitHttpAddr = find(rootView, R.id.tvWhSitHttpAddr);
    this.ivWHSitTestBtnDDC2 = find(rootView, R.id.ivWHSitTestBtnDDC2);
    this.tvWhSitNat2AddrDdc2 = find(rootView, R.id.tvWhSitNat2AddrDdc2);
    this.tvWhSitHttpAddrDdc2 = find(rootView, R.id.tvWhSitHttpAddrDdc2);
    this.ivSZTestBtn = find(rootView, R.id.ivSZTestBtn);
    this.tvSzTestNat2Addr = find(rootView, R.id.tvSzTestNat2Addr);
    this.tvSzTestHttpAddr = find(rootView, R.id.tvSzTestHttpAddr);
    this.ivHKTestBtn = find(rootView, R.id.ivHKTestBtn);
    this.tvHkTestNat2Addr = find(rootView, R.id.tvHkTestNat2Addr);
    this.tvHkTestHttpAddr = find(rootView, R.id.tvHkTestHttpAddr);
    this.ivWHTestBtn = find(rootView, R.id.ivWHTestBtn);
    this.tvWhTestNat2Addr = find(rootView, R.id.tvWhTestNat2Addr);
    this.tvWhTestHttpAddr = find(rootView, R.id.tvWhTestHttpAddr);
    this.ivWHTest2Btn = find(rootView, R.id.ivWHTest2Btn);
    this.tvWhTest2Nat2Addr = find(rootView, R.id.tvWhTest2Nat2Addr);
    this.tvWhTest2HttpAddr = find(rootView, R.id.tvWhTest2HttpAddr);
    this.ivPerformanceTestBtn = find(rootView, R.id.ivPerformanceTestBtn);
    this.tvPerformanceTestNat2Addr = find(rootView, R.id.tvPerformanceTestNat2Addr);
    this.tvPerformanceTestHttpAddr = find(rootView, R.id.tvPerformanceTestHttpAddr);
    this.ivGZTestBtn = find(rootView, R.id.ivGZTestBtn);
    this.tvGzTestNat2Addr = find(rootView, R.id.tvGzTestNat2Addr);
    this.tvGzTestHttpAddr = find(rootView, R.id.tvGzTestHttpAddr);
    this.ivMLXYTestBtn = find(rootView, R.id.ivMLXYTestBtn);
    this.tvMlxyTestNat2Addr = find(rootView, R.id.tvMlxyTestNat2Addr);
    this.tvMlxyTestHttpAddr = find(rootView, R.id.tvMlxyTestHttpAddr);
    this.clpartner = find(rootView, R.id.clpartner);
    this.tvPartnerTestNat2Addr = find(rootView, R.id.tvPartnerTestNat2Addr);
    this.tvPartnerTestHttpAddr = find(rootView, R.id.tvPartnerTestHttpAddr);
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugConfigBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflated layout root, not the parent, reaches bind. With
    // attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.activity_debug_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugConfigBinding bind(@NonNull View rootView) {
    // The cast comes before any lookup, so a root that is not a ScrollView raises
    // ClassCastException before missing children are ever reported.
    return new ActivityDebugConfigBinding((ScrollView) rootView);
  }

  /**
   * T is inferred from the field receiving the result, and no runtime check happens inside this
   * method. A view of the wrong class therefore raises ClassCastException at the caller's
   * assignment, not here. rootView.findViewById also matches the root itself, while
   * ViewBindings.findChildViewById in the other bindings searches only its children.
   */
  private static <T extends View> T find(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      // The message carries the ID's package:type/entry name, so the missing view can be found in
      // the layout.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
