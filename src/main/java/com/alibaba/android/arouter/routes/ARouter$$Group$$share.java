package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.beldevo.valueaddedservice.ValueAddedServiceActivity;

import java.util.Map;

/**
 * The routes of group "share", as arouter-compiler writes them from the {@code @Route} paths.
 */
public class ARouter$$Group$$share implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/share/ValueAddedServiceActivity", RouteMeta.build(RouteType.ACTIVITY, ValueAddedServiceActivity.class,
                "/share/ValueAddedServiceActivity", "share", null, -1, Integer.MIN_VALUE));
    }
}
