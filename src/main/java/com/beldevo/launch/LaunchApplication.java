package com.beldevo.launch;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The application class named by the manifest; screens reach the application context through it.
 */
public class LaunchApplication extends Application {
    private static LaunchApplication instance;

    public static LaunchApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        RouteTable.install(this);
        ARouter.init(this);
    }
}
