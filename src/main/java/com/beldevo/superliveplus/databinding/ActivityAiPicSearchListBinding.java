/*
 * Wraps the view tree of the activity_ai_pic_search_list layout in an object whose final fields
 * hold its required children, each typed as the layout declares it. Control runs from inflate to
 * bind to the private constructor. inflate builds the tree, bind resolves each child id under the
 * root and stops at the first one that is absent, and the constructor only stores references.
 * Instances hold no state beyond these view references. getRoot returns the same ConstraintLayout
 * that bind received.
 */
package com.beldevo.superliveplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldevo.skin.loading.LoadingView;
import com.beldevo.superliveplus.R;
import com.beldevo.view.CommonTitleBarView;

public final class ActivityAiPicSearchListBinding implements ViewBinding {
    /**
     * Kept private, so the root is reached only through getRoot. It is the very view passed to
     * bind, cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each public view field is assigned once, in the constructor, from a lookup that bind has
     * already checked for null, so a binding that exists never holds a null view.
     */
    @NonNull
    public final ConstraintLayout clEmptyView;

    @NonNull
    public final ConstraintLayout clLoading;

    @NonNull
    public final AppCompatImageView ivEmpty;

    @NonNull
    public final LoadingView loadingView;

    @NonNull
    public final RecyclerView rvList;

    @NonNull
    public final CommonTitleBarView titleView;

    @NonNull
    public final AppCompatTextView tvHintLoadTip;

    @NonNull
    public final AppCompatTextView tvNoData;

    @NonNull
    public final AppCompatTextView tvTip1;

    @NonNull
    public final AppCompatTextView tvTip2;

    @NonNull
    public final AppCompatTextView tvTip3;

    @NonNull
    public final Guideline vrGuidelinePercent1;

    @NonNull
    public final Guideline vrGuidelinePercent2;

    @NonNull
    public final Guideline vrGuidelinePercent3;

    @NonNull
    public final Guideline vrGuidelinePercent4;

    @NonNull
    public final Guideline vrGuidelinePercent5;

    @NonNull
    public final Guideline vrGuidelinePercent6;

    /**
     * Private, so instances come only from bind, which checks every argument for null first. The
     * argument order in bind's constructor call must follow this parameter list: many neighbouring
     * parameters share a type, and a swap would still compile.
     */
    private ActivityAiPicSearchListBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clEmptyView, @NonNull ConstraintLayout clLoading,
            @NonNull AppCompatImageView ivEmpty, @NonNull LoadingView loadingView,
            @NonNull RecyclerView rvList, @NonNull CommonTitleBarView titleView,
            @NonNull AppCompatTextView tvHintLoadTip, @NonNull AppCompatTextView tvNoData,
            @NonNull AppCompatTextView tvTip1, @NonNull AppCompatTextView tvTip2,
            @NonNull AppCompatTextView tvTip3, @NonNull Guideline vrGuidelinePercent1,
            @NonNull Guideline vrGuidelinePercent2, @NonNull Guideline vrGuidelinePercent3,
            @NonNull Guideline vrGuidelinePercent4, @NonNull Guideline vrGuidelinePercent5,
            @NonNull Guideline vrGuidelinePercent6) {
        this.rootView = rootView;
        this.clEmptyView = clEmptyView;
        this.clLoading = clLoading;
        this.ivEmpty = ivEmpty;
        this.loadingView = loadingView;
        this.rvList = rvList;
        this.titleView = titleView;
        this.tvHintLoadTip = tvHintLoadTip;
        this.tvNoData = tvNoData;
        this.tvTip1 = tvTip1;
        this.tvTip2 = tvTip2;
        this.tvTip3 = tvTip3;
        this.vrGuidelinePercent1 = vrGuidelinePercent1;
        this.vrGuidelinePercent2 = vrGuidelinePercent2;
        this.vrGuidelinePercent3 = vrGuidelinePercent3;
        this.vrGuidelinePercent4 = vrGuidelinePercent4;
        this.vrGuidelinePercent5 = vrGuidelinePercent5;
        this.vrGuidelinePercent6 = vrGuidelinePercent6;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and attachToParent false, so the root is built without any
     * container's layout params and is not added anywhere.
     */
    @NonNull
    public static ActivityAiPicSearchListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAiPicSearchListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets LayoutInflater derive the root's layout
        // params from parent without attaching it. The inflater then returns the inflated root
        // itself rather than parent, which is the view bind needs.
        View root = inflater.inflate(R.layout.activity_ai_pic_search_list, parent, false);
        // Attachment is done here instead; parent is dereferenced, so attachToParent true requires
        // a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after addView, so if bind throws for a missing view, the root has already
        // been added to parent.
        return bind(root);
    }

    /**
     * Resolves the seventeen child views in a fixed order and returns a binding only when all are
     * found. rootView must be a ConstraintLayout, or the cast at the end throws
     * ClassCastException.
     */
    @NonNull
    public static ActivityAiPicSearchListBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Example: if a layout lacks both cl_loading and rv_list, the second check breaks with id
        // equal to R.id.cl_loading. Every later lookup is skipped, so only cl_loading is reported.
        missingId: {
            id = R.id.cl_empty_view;
            // findChildViewById searches rootView's children and their descendants, not rootView
            // itself, and returns null when no view has the id.
            ConstraintLayout clEmptyView = ViewBindings.findChildViewById(rootView, id);
            if (clEmptyView == null) {
                break missingId;
            }

            id = R.id.cl_loading;
            ConstraintLayout clLoading = ViewBindings.findChildViewById(rootView, id);
            if (clLoading == null) {
                break missingId;
            }

            id = R.id.iv_empty;
            AppCompatImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
            if (ivEmpty == null) {
                break missingId;
            }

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

            id = R.id.title_view;
            CommonTitleBarView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.tv_hint_load_tip;
            AppCompatTextView tvHintLoadTip = ViewBindings.findChildViewById(rootView, id);
            if (tvHintLoadTip == null) {
                break missingId;
            }

            id = R.id.tv_no_data;
            AppCompatTextView tvNoData = ViewBindings.findChildViewById(rootView, id);
            if (tvNoData == null) {
                break missingId;
            }

            id = R.id.tv_tip1;
            AppCompatTextView tvTip1 = ViewBindings.findChildViewById(rootView, id);
            if (tvTip1 == null) {
                break missingId;
            }

            id = R.id.tv_tip2;
            AppCompatTextView tvTip2 = ViewBindings.findChildViewById(rootView, id);
            if (tvTip2 == null) {
                break missingId;
            }

            id = R.id.tv_tip3;
            AppCompatTextView tvTip3 = ViewBindings.findChildViewById(rootView, id);
            if (tvTip3 == null) {
                break missingId;
            }

            // Guidelines are views too, so they are checked like any other child; if one is
            // removed from the layout, bind throws rather than leaving its field null.
            id = R.id.vr_guidelinePercent1;
            Guideline vrGuidelinePercent1 = ViewBindings.findChildViewById(rootView, id);
            if (vrGuidelinePercent1 == null) {
                break missingId;
            }

            id = R.id.vr_guidelinePercent2;
            Guideline vrGuidelinePercent2 = ViewBindings.findChildViewById(rootView, id);
            if (vrGuidelinePercent2 == null) {
                break missingId;
            }

            id = R.id.vr_guidelinePercent3;
            Guideline vrGuidelinePercent3 = ViewBindings.findChildViewById(rootView, id);
            if (vrGuidelinePercent3 == null) {
                break missingId;
            }

            id = R.id.vr_guidelinePercent4;
            Guideline vrGuidelinePercent4 = ViewBindings.findChildViewById(rootView, id);
            if (vrGuidelinePercent4 == null) {
                break missingId;
            }

            id = R.id.vr_guidelinePercent5;
            Guideline vrGuidelinePercent5 = ViewBindings.findChildViewById(rootView, id);
            if (vrGuidelinePercent5 == null) {
                break missingId;
            }

            id = R.id.vr_guidelinePercent6;
            Guideline vrGuidelinePercent6 = ViewBindings.findChildViewById(rootView, id);
            if (vrGuidelinePercent6 == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded.
            return new ActivityAiPicSearchListBinding((ConstraintLayout) rootView, clEmptyView,
                    clLoading, ivEmpty, loadingView, rvList, titleView, tvHintLoadTip, tvNoData,
                    tvTip1, tvTip2, tvTip3, vrGuidelinePercent1, vrGuidelinePercent2,
                    vrGuidelinePercent3, vrGuidelinePercent4, vrGuidelinePercent5,
                    vrGuidelinePercent6);
        }
        // getResourceName turns the integer id into its package:type/entry name, ending in
        // :id/cl_loading in the example above, so the message names the missing view instead of a
        // raw number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
