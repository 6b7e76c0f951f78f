package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.beldevo.user.view.activity.QrcodeActivity;

import java.util.Map;

/**
 * The routes of group "home", as arouter-compiler writes them from the {@code @Route} paths.
 */
public class ARouter$$Group$$home implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/home/HomeQrcodeActivity", RouteMeta.build(RouteType.ACTIVITY, QrcodeActivity.class,
                "/home/HomeQrcodeActivity", "home", null, -1, Integer.MIN_VALUE));
    }
}
