/*
 * A small list row item: it gets its own GUid string id and reports recycleType, 0 unless changed,
 * as its view type.
 */
package com.beldevo.other;

import com.beldevo.server.utils.GUid;

import java.io.Serializable;

import unnamed.ViewTypeItem;

public class DeviceViewItem implements Serializable, ViewTypeItem {
    public String dataId = GUid.create().asString();
    public int recycleType = 0;

    @Override
    public int getType() {
        return recycleType;
    }
}
