/*
 * Binds the panel-name text of the zone screen to the view model's panelName LiveData, and holds
 * the screen's views, found by id once in the constructor. A dirty flag, guarded by the binding's
 * own lock, records that a rebind is due. Setting the view model, calling invalidateAll, or a
 * LiveData change sets the flag, and executeBindings clears it before reading the view model
 * again. The click handler is only stored; setting it asks for no rebind.
 */
package com.beldevo.tyco.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.beldevo.tyco.BR;
import com.beldevo.tyco.R;
import com.beldevo.tyco.ui.fragment.device.DeviceFragment;
import com.beldevo.tyco.ui.fragment.device.PanelDeviceViewModel;

/**
 * Binding of fragment_panel_device: the zone list, the partition state, and the panel name bound to
 * viewmodel.panelName.
 */
public class FragmentPanelDeviceBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView rvDevice;

    @NonNull
    public final TextView tvPanelName;

    @NonNull
    public final TextView tvPanelPartitionStatus;

    @NonNull
    public final ImageView ivPanelPartitionStatus;

    @Nullable
    private PanelDeviceViewModel mViewmodel;

    @Nullable
    private DeviceFragment.DeviceClickHandler mClick;

    private boolean dirty = true;

    public FragmentPanelDeviceBinding(@Nullable Object bindingComponent, @NonNull View root) {
        // One local field slot: slot 0, the panelName LiveData registered in executeBindings.
        super(bindingComponent, root, 1);
        rvDevice = root.findViewById(R.id.rv_device);
        tvPanelName = root.findViewById(R.id.tv_panel_name);
        tvPanelPartitionStatus = root.findViewById(R.id.tv_panel_partition_status);
        ivPanelPartitionStatus = root.findViewById(R.id.iv_panel_partition_status);
        setRootTag(root);
        invalidateAll();
    }

    @Nullable
    public PanelDeviceViewModel getViewmodel() {
        return mViewmodel;
    }

    public void setViewmodel(@Nullable PanelDeviceViewModel viewmodel) {
        mViewmodel = viewmodel;
        invalidateAll();
    }

    @Nullable
    public DeviceFragment.DeviceClickHandler getClick() {
        return mClick;
    }

    public void setClick(@Nullable DeviceFragment.DeviceClickHandler click) {
        // executeBindings never reads mClick, so no rebind is requested here.
        mClick = click;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == BR.viewmodel) {
            setViewmodel((PanelDeviceViewModel) variable);
        } else if (variableId == BR.click) {
            setClick((DeviceFragment.DeviceClickHandler) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            dirty = true;
        }
        // Returning true tells the base class the change matters, so it schedules executeBindings.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flag is cleared before the values are read, so a change that arrives during the
            // pass marks the binding dirty again and is not lost.
            dirty = false;
        }
        PanelDeviceViewModel viewmodel = mViewmodel;
        String panelName = null;
        if (viewmodel != null) {
            // Registering slot 0 on each pass makes a later panelName change reach onFieldChange.
            // With a null view model, panelName stays null and the text is cleared.
            updateLiveDataRegistration(0, viewmodel.getPanelName());
            panelName = viewmodel.getPanelName().getValue();
        }
        tvPanelName.setText(panelName);
    }
}
