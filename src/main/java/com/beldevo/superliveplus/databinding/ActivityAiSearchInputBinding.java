/*
 * Wraps the activity_ai_search_input layout in an object exposing its required children. For three
 * of those children it exposes a nested binding object instead of a plain view. inflate builds the
 * tree and calls bind, which looks up every child id under the root, wraps those three views with
 * their own binding classes and hands everything to the private constructor. Any absent id ends in
 * a NullPointerException naming it, and getRoot returns the ConstraintLayout that bind received.
 */
package com.beldevo.superliveplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldevo.superliveplus.R;
import com.beldevo.view.CommonTitleBarView;

public final class ActivityAiSearchInputBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clMask;

    /**
     * Typed as a binding rather than a view: bind finds the view with this id and wraps it with
     * that class's own bind, so its children are reached through this object.
     */
    @NonNull
    public final TextSearchPrivacyStatementBinding includePrivacyStatement;

    @NonNull
    public final AppCompatImageView ivTypeTarget;

    @NonNull
    public final AppCompatImageView ivTypeText;

    @NonNull
    public final ViewTargetSearchContentBinding layoutTargetInput;

    @NonNull
    public final ActivityLayoutTextInputBinding layoutTextInput;

    @NonNull
    public final ConstraintLayout llSearchTypeSelect;

    @NonNull
    public final RelativeLayout rlTypeTarget;

    @NonNull
    public final RelativeLayout rlTypeText;

    @NonNull
    public final CommonTitleBarView titleView;

    @NonNull
    public final TextView tvTargetSearch;

    @NonNull
    public final TextView tvTextSearch;

    /**
     * Private, so only bind creates instances, and the three nested bindings arrive already built.
     * The argument order in bind's call must follow this parameter list, because several
     * neighbouring parameters share a type.
     */
    private ActivityAiSearchInputBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clMask,
            @NonNull TextSearchPrivacyStatementBinding includePrivacyStatement,
            @NonNull AppCompatImageView ivTypeTarget, @NonNull AppCompatImageView ivTypeText,
            @NonNull ViewTargetSearchContentBinding layoutTargetInput,
            @NonNull ActivityLayoutTextInputBinding layoutTextInput,
            @NonNull ConstraintLayout llSearchTypeSelect, @NonNull RelativeLayout rlTypeTarget,
            @NonNull RelativeLayout rlTypeText, @NonNull CommonTitleBarView titleView,
            @NonNull TextView tvTargetSearch, @NonNull TextView tvTextSearch) {
        this.rootView = rootView;
        this.clMask = clMask;
        this.includePrivacyStatement = includePrivacyStatement;
        this.ivTypeTarget = ivTypeTarget;
        this.ivTypeText = ivTypeText;
        this.layoutTargetInput = layoutTargetInput;
        this.layoutTextInput = layoutTextInput;
        this.llSearchTypeSelect = llSearchTypeSelect;
        this.rlTypeTarget = rlTypeTarget;
        this.rlTypeText = rlTypeText;
        this.titleView = titleView;
        this.tvTargetSearch = tvTargetSearch;
        this.tvTextSearch = tvTextSearch;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with no parent and no attachment, so the root gets no layout params from a
     * container.
     */
    @NonNull
    public static ActivityAiSearchInputBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAiSearchInputBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only so the inflater can build layout params from it. Attaching is done
        // below, so bind receives the inflated root, and attachToParent true requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.activity_ai_search_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Runs after addView, so if a view is missing, the root is already in parent when the
        // exception propagates.
        return bind(root);
    }

    @NonNull
    public static ActivityAiSearchInputBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Example: if include_privacy_statement and tv_text_search are both absent, the second
        // step breaks with id equal to R.id.include_privacy_statement, and no later lookup runs.
        missingId: {
            id = R.id.cl_mask;
            ConstraintLayout clMask = ViewBindings.findChildViewById(rootView, id);
            if (clMask == null) {
                break missingId;
            }

            id = R.id.include_privacy_statement;
            // Looked up as a plain View, since only the nested binding class works with its
            // contents.
            View includePrivacyStatement = ViewBindings.findChildViewById(rootView, id);
            if (includePrivacyStatement == null) {
                break missingId;
            }
            // The nested binding is built as soon as its view is found, before the remaining ids
            // are checked, so its bind runs even if a later lookup then fails.
            TextSearchPrivacyStatementBinding binding_includePrivacyStatement = TextSearchPrivacyStatementBinding.bind(includePrivacyStatement);

            id = R.id.iv_type_target;
            AppCompatImageView ivTypeTarget = ViewBindings.findChildViewById(rootView, id);
            if (ivTypeTarget == null) {
                break missingId;
            }

            id = R.id.iv_type_text;
            AppCompatImageView ivTypeText = ViewBindings.findChildViewById(rootView, id);
            if (ivTypeText == null) {
                break missingId;
            }

            id = R.id.layout_target_input;
            View layoutTargetInput = ViewBindings.findChildViewById(rootView, id);
            if (layoutTargetInput == null) {
                break missingId;
            }
            // Same pattern: the found view is wrapped at once, and the binding object, not the
            // view, is what the constructor receives.
            ViewTargetSearchContentBinding binding_layoutTargetInput = ViewTargetSearchContentBinding.bind(layoutTargetInput);

            id = R.id.layout_text_input;
            View layoutTextInput = ViewBindings.findChildViewById(rootView, id);
            if (layoutTextInput == null) {
                break missingId;
            }
            ActivityLayoutTextInputBinding binding_layoutTextInput = ActivityLayoutTextInputBinding.bind(layoutTextInput);

            id = R.id.ll_search_type_select;
            ConstraintLayout llSearchTypeSelect = ViewBindings.findChildViewById(rootView, id);
            if (llSearchTypeSelect == null) {
                break missingId;
            }

            id = R.id.rl_type_target;
            RelativeLayout rlTypeTarget = ViewBindings.findChildViewById(rootView, id);
            if (rlTypeTarget == null) {
                break missingId;
            }

            id = R.id.rl_type_text;
            RelativeLayout rlTypeText = ViewBindings.findChildViewById(rootView, id);
            if (rlTypeText == null) {
                break missingId;
            }

            id = R.id.title_view;
            CommonTitleBarView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.tv_target_search;
            TextView tvTargetSearch = ViewBindings.findChildViewById(rootView, id);
            if (tvTargetSearch == null) {
                break missingId;
            }

            id = R.id.tv_text_search;
            TextView tvTextSearch = ViewBindings.findChildViewById(rootView, id);
            if (tvTextSearch == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. The cast requires the layout's root to be
            // a ConstraintLayout, or it throws ClassCastException.
            return new ActivityAiSearchInputBinding((ConstraintLayout) rootView, clMask,
                    binding_includePrivacyStatement, ivTypeTarget, ivTypeText,
                    binding_layoutTargetInput, binding_layoutTextInput, llSearchTypeSelect,
                    rlTypeTarget, rlTypeText, titleView, tvTargetSearch, tvTextSearch);
        }
        // The id is turned into its package:type/entry resource name, so the message names the
        // first missing view rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
