package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.beldevo.network.MainViewActivity;

import java.util.Map;

/**
 * The routes of group "main", as arouter-compiler writes them from the {@code @Route} paths.
 */
public class ARouter$$Group$$main implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/main/MainViewActivity", RouteMeta.build(RouteType.ACTIVITY, MainViewActivity.class,
                "/main/MainViewActivity", "main", null, -1, Integer.MIN_VALUE));
    }
}
