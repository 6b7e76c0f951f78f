package com.beldevo.valueaddedservice.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.beldevo.network.GlobalUnit;
import com.beldevo.skin.FoldRecyclerViewAdapter;
import com.beldevo.superliveplus.R;
import com.beldevo.valueaddedservice.bean.VasDevice;

import java.util.Date;
import java.util.List;

/**
 * The devices of a value-added service: a device row (its name, folded or not) and its channels' rows
 * (the channel's name and when the service ends there).
 */
public class VasDeviceAdapter extends FoldRecyclerViewAdapter<VasDevice, VasDevice.Child> {
    public VasDeviceAdapter(Context context, int parentLayout, int childLayout,
                            List<Group<VasDevice, VasDevice.Child>> data) {
        super(context, parentLayout, childLayout, data);
    }

    @Override
    protected void bindParent(View view, VasDevice parent, boolean expanded) {
        ((TextView) view.findViewById(R.id.tv_vas_device_name)).setText((expanded ? "- " : "+ ") + parent.deviceName);
    }

    @Override
    protected void bindChild(View view, VasDevice.Child child) {
        ((TextView) view.findViewById(R.id.tv_vas_channel_name)).setText(child.name);
        ((TextView) view.findViewById(R.id.tv_vas_end_time)).setText(child.endTime == null ? ""
                : GlobalUnit.getDateFormat("yyyy-MM-dd").format(new Date(child.endTime)));
    }
}
