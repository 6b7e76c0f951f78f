package com.beldevo.launch;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.alibaba.android.arouter.launcher.ARouter;
import com.beldevo.network.GlobalUnit;
import com.sdk.logsdk.TLogLevel;

import unnamed.AnalysisModeStore;
import unnamed.AppLogger;
import unnamed.DeviceManager;
import unnamed.LogAnalytics;

/**
 * The application class named by the manifest; screens reach the application context through it.
 * WorkManager starts on demand with its default configuration (the log upload runs as work).
 */
public class LaunchApplication extends Application implements Configuration.Provider {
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
        // bugreport: the stored log analysis mode, and crashes recorded for the next start
        AppLogger.setLogLevel(AnalysisModeStore.load(this) ? TLogLevel.D : TLogLevel.I);
        LogAnalytics.install();
        // the saved devices and server settings
        DeviceManager.init(this);
        GlobalUnit.serverConfig.load();
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
