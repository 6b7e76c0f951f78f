package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The app's route groups, as arouter-compiler writes them from the {@code @Route} paths.
 */
public class ARouter$$Root$$app implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("ai", ARouter$$Group$$ai.class);
        // device add and edit (DeviceLoginLayout)
        routes.put("home", ARouter$$Group$$home.class);
        routes.put("device", ARouter$$Group$$device.class);
        // shared devices, value-added services and the debug settings
        routes.put("share", ARouter$$Group$$share.class);
        routes.put("about", ARouter$$Group$$about.class);
        // the Mine tab and the account
        routes.put("main", ARouter$$Group$$main.class);
        routes.put("mine", ARouter$$Group$$mine.class);
        routes.put("login", ARouter$$Group$$login.class);
    }
}
