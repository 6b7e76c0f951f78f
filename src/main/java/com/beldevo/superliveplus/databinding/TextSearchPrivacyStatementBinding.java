/*
 * Binds the agreement screen's OK text and its WebView from text_search_privacy_statement,
 * checking both before an instance is made. inflate builds the view tree, and bind validates and
 * wraps it. Nothing in this class loads content into the WebView; that is left to the holder.
 */
package com.beldevo.superliveplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldevo.superliveplus.R;

/**
 * Binding for text_search_privacy_statement: the AI search agreement page and its OK button.
 */
public final class TextSearchPrivacyStatementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final WebView webview;

  /**
   * Reached only from bind, after both lookups succeeded.
   */
  private TextSearchPrivacyStatementBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvOk, @NonNull WebView webview) {
    this.rootView = rootView;
    this.tvOk = tvOk;
    this.webview = webview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextSearchPrivacyStatementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextSearchPrivacyStatementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but not attached, so the root keeps parent's layout params and is
    // the view returned to bind.
    View root = inflater.inflate(R.layout.text_search_privacy_statement, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextSearchPrivacyStatementBinding bind(@NonNull View rootView) {
    int id;
    // tv_ok is checked before webview, so when both are missing the error names tv_ok.
    missingId: {
      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws.
      return new TextSearchPrivacyStatementBinding((ConstraintLayout) rootView, tvOk, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
