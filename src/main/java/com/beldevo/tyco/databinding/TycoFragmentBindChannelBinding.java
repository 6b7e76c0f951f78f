/*
 * Binds the channel-binding screen: two LiveData flags of the view model decide which list is
 * shown, and the click handler is wired to the three buttons. Setting either variable, calling
 * invalidateAll, or a change in a watched LiveData sets the dirty flag under the binding's lock
 * and asks for a rebind. executeBindings then clears the flag, registers both LiveData objects
 * again, and rewrites the visibility and listeners from the current values.
 */
package com.beldevo.tyco.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.beldevo.tyco.BR;
import com.beldevo.tyco.R;
import com.beldevo.tyco.ui.fragment.device.BindChannelFragment;
import com.beldevo.tyco.ui.fragment.device.PanelDeviceViewModel;
import com.beldevo.tyco.view.TitleBar;

/**
 * Binding of tyco_fragment_bind_channel: the device list shows while viewmodel.showTvtDevice is true, the
 * channel list while viewmodel.showTvtChannel is; the buttons call the click handler.
 */
public class TycoFragmentBindChannelBinding extends ViewDataBinding {
    @NonNull
    public final TitleBar titleBarBindChannel;

    @NonNull
    public final RecyclerView rvDevice;

    @NonNull
    public final RecyclerView rvChannel;

    @NonNull
    public final Button btnToggle;

    @NonNull
    public final Button btnBind;

    @NonNull
    public final Button btnBack;

    @Nullable
    private PanelDeviceViewModel mViewmodel;

    @Nullable
    private BindChannelFragment.ClickHandler mClick;

    private boolean dirty = true;

    public TycoFragmentBindChannelBinding(@Nullable Object bindingComponent, @NonNull View root) {
        // Two local field slots: 0 for showTvtDevice and 1 for showTvtChannel.
        super(bindingComponent, root, 2);
        titleBarBindChannel = root.findViewById(R.id.title_bar_bind_channel);
        rvDevice = root.findViewById(R.id.rv_device);
        rvChannel = root.findViewById(R.id.rv_channel);
        btnToggle = root.findViewById(R.id.btn_toggle);
        btnBind = root.findViewById(R.id.btn_bind);
        btnBack = root.findViewById(R.id.btn_back);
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
    public BindChannelFragment.ClickHandler getClick() {
        return mClick;
    }

    public void setClick(@Nullable BindChannelFragment.ClickHandler click) {
        mClick = click;
        // The button listeners are built from mClick in executeBindings, so a new handler needs a
        // rebind to reach them.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == BR.viewmodel) {
            setViewmodel((PanelDeviceViewModel) variable);
        } else if (variableId == BR.click) {
            setClick((BindChannelFragment.ClickHandler) variable);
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
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flag is cleared before reading, so a change during the pass sets it again and
            // triggers another rebind.
            dirty = false;
        }
        PanelDeviceViewModel viewmodel = mViewmodel;
        Boolean showDevice = null;
        Boolean showChannel = null;
        if (viewmodel != null) {
            // Each flag has its own slot, so a change in either one reaches onFieldChange.
            updateLiveDataRegistration(0, viewmodel.getShowTvtDevice());
            showDevice = viewmodel.getShowTvtDevice().getValue();
            updateLiveDataRegistration(1, viewmodel.getShowTvtChannel());
            showChannel = viewmodel.getShowTvtChannel().getValue();
        }
        // A null or false flag, or a missing view model, hides its list with GONE, and only TRUE
        // shows it. The two flags are read separately, so both lists may be shown or hidden at
        // once.
        rvDevice.setVisibility(Boolean.TRUE.equals(showDevice) ? View.VISIBLE : View.GONE);
        rvChannel.setVisibility(Boolean.TRUE.equals(showChannel) ? View.VISIBLE : View.GONE);
        BindChannelFragment.ClickHandler click = mClick;
        // With no handler, all three listeners are cleared. The toggle button passes its View to
        // onToggleClick, while bind and back ignore it.
        btnToggle.setOnClickListener(click == null ? null : click::onToggleClick);
        btnBind.setOnClickListener(click == null ? null : v -> click.onBindClick());
        btnBack.setOnClickListener(click == null ? null : v -> click.onBackClick());
    }
}
