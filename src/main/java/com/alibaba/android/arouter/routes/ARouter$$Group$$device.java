package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.beldevo.devicemanager.SafeCodeTipActivity;

import java.util.Map;

/**
 * The routes of group "device", as arouter-compiler writes them from the {@code @Route} paths.
 */
public class ARouter$$Group$$device implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/device/SafeCodeTipActivity", RouteMeta.build(RouteType.ACTIVITY, SafeCodeTipActivity.class,
                "/device/SafeCodeTipActivity", "device", null, -1, Integer.MIN_VALUE));
    }
}
