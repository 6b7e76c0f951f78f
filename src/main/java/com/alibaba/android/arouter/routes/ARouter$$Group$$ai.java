package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.beldevo.ai.search.AISearchInputActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The routes of group "ai", as arouter-compiler writes them from the {@code @Route} paths.
 */
public class ARouter$$Group$$ai implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/ai/AISearchInputActivity", RouteMeta.build(RouteType.ACTIVITY, AISearchInputActivity.class,
                "/ai/AISearchInputActivity", "ai", new HashMap<String, Integer>() {{
                    put("strCurDevDataId", 8);
                }}, -1, Integer.MIN_VALUE));
    }
}
