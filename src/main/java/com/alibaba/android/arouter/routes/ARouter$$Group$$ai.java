/*
 * Fills the route table with the four activities of the "ai" group, and three of them declare a
 * one-entry parameter map. These keys must match the extra names their injectors read:
 * AIImageSearchImagePath is read by the injectors of the target select and picture list
 * activities, and strCurDevDataId by the search input one.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.beldevo.ai.search.AIAttributeSearchActivity;
import com.beldevo.ai.search.AIImageSearchTargetSelectActivity;
import com.beldevo.ai.search.AIPicSearchListActivity;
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
                    // Each double-brace map is an anonymous HashMap subclass filled in its
                    // instance initializer.
                    put("strCurDevDataId", 8);
                }}, -1, Integer.MIN_VALUE));
        // This route declares no extras, so its parameter map is null.
        atlas.put("/ai/AIAttributeSearchActivity", RouteMeta.build(RouteType.ACTIVITY, AIAttributeSearchActivity.class,
                "/ai/AIAttributeSearchActivity", "ai", null, -1, Integer.MIN_VALUE));
        atlas.put("/ai/AIImageSearchTargetSelectActivity", RouteMeta.build(RouteType.ACTIVITY,
                AIImageSearchTargetSelectActivity.class, "/ai/AIImageSearchTargetSelectActivity", "ai",
                new HashMap<String, Integer>() {{
                    put("AIImageSearchImagePath", 8);
                }}, -1, Integer.MIN_VALUE));
        atlas.put("/ai/AIPicSearchListActivity", RouteMeta.build(RouteType.ACTIVITY, AIPicSearchListActivity.class,
                "/ai/AIPicSearchListActivity", "ai", new HashMap<String, Integer>() {{
                    put("AIImageSearchImagePath", 8);
                }}, -1, Integer.MIN_VALUE));
    }
}
