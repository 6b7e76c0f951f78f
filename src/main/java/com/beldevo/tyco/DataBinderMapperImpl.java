/*
 * Maps a layout id to a new binding for the three data-bound layouts, and turns a variable id from
 * BR back into its name. Each single-view getDataBinder call builds a fresh binding over the given
 * root view. A layout not listed gives null, and so does any layout asked for with several root
 * views.
 */
package com.beldevo.tyco;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.beldevo.tyco.databinding.FragmentPanelDeviceBinding;
import com.beldevo.tyco.databinding.FragmentUserBinding;
import com.beldevo.tyco.databinding.TycoFragmentBindChannelBinding;

/**
 * Finds the binding class of each data-bound tyco layout, for DataBindingUtil.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.fragment_user) {
            return new FragmentUserBinding(component, view);
        }
        if (layoutId == R.layout.fragment_panel_device) {
            return new FragmentPanelDeviceBinding(component, view);
        }
        if (layoutId == R.layout.tyco_fragment_bind_channel) {
            return new TycoFragmentBindChannelBinding(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No tyco layout has a merge root.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // No layout is looked up by tag, so 0 is returned for every tag.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // An id with no name here, such as 3, gives null.
        return id == BR.click ? "click" : id == BR.viewmodel ? "viewmodel" : id == BR._all ? "_all" : null;
    }
}
