/*
 * Holds the user screen's list and title bar, found by id once, and stores the view model and
 * click handler passed in through setVariable. No view reads those values. invalidateAll,
 * onFieldChange and executeBindings do nothing, and hasPendingBindings is always false, so the
 * binding never has work to run.
 */
package com.beldevo.tyco.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.beldevo.tyco.BR;
import com.beldevo.tyco.R;
import com.beldevo.tyco.ui.fragment.user.UserFragment;
import com.beldevo.tyco.ui.fragment.user.UserViewModel;
import com.beldevo.tyco.view.TitleBar;

/**
 * Binding of fragment_user: the user list and the title bar; the layout binds no expression.
 */
public class FragmentUserBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView rvUser;

    @NonNull
    public final TitleBar titleBarUser;

    @Nullable
    private UserViewModel mViewmodel;

    @Nullable
    private UserFragment.ClickHandler mClick;

    public FragmentUserBinding(@Nullable Object bindingComponent, @NonNull View root) {
        // Zero local field slots, since no LiveData or observable is registered.
        super(bindingComponent, root, 0);
        rvUser = root.findViewById(R.id.rv_user);
        titleBarUser = root.findViewById(R.id.title_bar_user);
        setRootTag(root);
    }

    @Nullable
    public UserViewModel getViewmodel() {
        return mViewmodel;
    }

    public void setViewmodel(@Nullable UserViewModel viewmodel) {
        mViewmodel = viewmodel;
    }

    @Nullable
    public UserFragment.ClickHandler getClick() {
        return mClick;
    }

    public void setClick(@Nullable UserFragment.ClickHandler click) {
        mClick = click;
    }

    /**
     * Any id other than viewmodel or click returns false, which tells the caller this layout does
     * not use that variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == BR.viewmodel) {
            setViewmodel((UserViewModel) variable);
        } else if (variableId == BR.click) {
            setClick((UserFragment.ClickHandler) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // False means a field change never leads to a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
