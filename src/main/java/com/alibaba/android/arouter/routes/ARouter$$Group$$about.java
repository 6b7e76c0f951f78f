/*
 * Registered under the group name "about" by ARouter$$Root$$app, this class fills the route table
 * passed to loadInto with two activity routes. Each map key repeats the path given to
 * RouteMeta.build, so a lookup by path finds its metadata.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.beldevo.about.DebugConfigActivity;
import com.beldevo.about.DebugConfigActivity2;

import java.util.Map;

/**
 * The routes of group "about", as arouter-compiler writes them from the {@code @Route} paths.
 */
public class ARouter$$Group$$about implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The null argument means this route declares no parameter map for autowired extras.
        atlas.put("/about/DebugConfigActivity", RouteMeta.build(RouteType.ACTIVITY, DebugConfigActivity.class,
                "/about/DebugConfigActivity", "about", null, -1, Integer.MIN_VALUE));
        atlas.put("/about/DebugConfigActivity2", RouteMeta.build(RouteType.ACTIVITY, DebugConfigActivity2.class,
                "/about/DebugConfigActivity2", "about", null, -1, Integer.MIN_VALUE));
    }
}
