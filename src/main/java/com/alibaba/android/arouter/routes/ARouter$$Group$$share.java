/*
 * Fills the route table with the four activities of the "share" group, three of which declare
 * parameter maps naming the extras they accept. Each path appears both as the map key and as the
 * path argument of RouteMeta.build. Its first segment matches the group name "share", which
 * ARouter$$Root$$app maps to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.beldevo.dev_share.AddDeviceActivity;
import com.beldevo.valueaddedservice.VASDeviceListActivity;
import com.beldevo.valueaddedservice.VASPayActivity;
import com.beldevo.valueaddedservice.ValueAddedServiceActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The routes of group "share", as arouter-compiler writes them from the {@code @Route} paths.
 */
public class ARouter$$Group$$share implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/share/AddDeviceActivity", RouteMeta.build(RouteType.ACTIVITY, AddDeviceActivity.class,
                "/share/AddDeviceActivity", "share", new HashMap<String, Integer>() {{
                    put("shareDevInfo", 8);
                }}, -1, Integer.MIN_VALUE));
        atlas.put("/share/VASPayActivity", RouteMeta.build(RouteType.ACTIVITY, VASPayActivity.class,
                "/share/VASPayActivity", "share", new HashMap<String, Integer>() {{
                    put("VASPayWebUrl", 8);
                }}, -1, Integer.MIN_VALUE));
        atlas.put("/share/VASDeviceListActivity", RouteMeta.build(RouteType.ACTIVITY, VASDeviceListActivity.class,
                "/share/VASDeviceListActivity", "share", new HashMap<String, Integer>() {{
                    // VASServiceId carries code 3, while every other parameter in these groups
                    // carries 8, so the two extras are declared differently; keep each code in
                    // step with the field it feeds.
                    put("VASServiceId", 3);
                    put("VASServiceName", 8);
                }}, -1, Integer.MIN_VALUE));
        atlas.put("/share/ValueAddedServiceActivity", RouteMeta.build(RouteType.ACTIVITY, ValueAddedServiceActivity.class,
                "/share/ValueAddedServiceActivity", "share", null, -1, Integer.MIN_VALUE));
    }
}
