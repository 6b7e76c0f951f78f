package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.beldevo.login.view.activity.IT20WebLoginActivity;

import java.util.Map;

/**
 * The routes of group "login", as arouter-compiler writes them from the {@code @Route} paths.
 */
public class ARouter$$Group$$login implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/login/IT20WebLoginActivity", RouteMeta.build(RouteType.ACTIVITY, IT20WebLoginActivity.class,
                "/login/IT20WebLoginActivity", "login", null, -1, Integer.MIN_VALUE));
    }
}
