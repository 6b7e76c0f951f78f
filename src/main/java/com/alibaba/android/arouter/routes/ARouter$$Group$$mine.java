package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.beldevo.user.view.activity.UserManagerActivity;

import java.util.Map;

/**
 * The routes of group "mine", as arouter-compiler writes them from the {@code @Route} paths.
 */
public class ARouter$$Group$$mine implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/mine/UserManagerActivity", RouteMeta.build(RouteType.ACTIVITY, UserManagerActivity.class,
                "/mine/UserManagerActivity", "mine", null, -1, Integer.MIN_VALUE));
    }
}
