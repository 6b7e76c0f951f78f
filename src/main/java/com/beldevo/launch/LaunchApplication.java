package com.beldevo.launch;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.alibaba.android.arouter.launcher.ARouter;
import com.beldevo.network.GlobalUnit;
import com.beldevo.other.DeviceItem;
import com.beldevo.user.model.bean.UserInfoBeanNew;
import com.sdk.logsdk.TLogLevel;

import unnamed.AnalysisModeStore;
import unnamed.AppLogger;
import unnamed.DeviceManager;
import unnamed.LogAnalytics;
import unnamed.SPUtils;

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
        // utilcode's activity tracking (its own manifest, which would start it, is not merged here)
        com.blankj.utilcode.util.Utils.init(this);
        RouteTable.install(this);
        ARouter.init(this);
        // bugreport: the stored log analysis mode, and crashes recorded for the next start
        AppLogger.setLogLevel(AnalysisModeStore.load(this) ? TLogLevel.D : TLogLevel.I);
        LogAnalytics.install();
        // the saved devices and server settings
        DeviceManager.init(this);
        GlobalUnit.serverConfig.load();
        // the signed-in account (Mine tab)
        String userId = SPUtils.getString("userId");
        UserInfoBeanNew.userId = userId == null ? "" : userId;
        GlobalUnit.appState.refreshAccountState();
    }

    /**
     * Logs in, through the traversal (NAT) server, the devices reached by serial number that are not logged
     * in; on a background thread.
     */
    public void ConnectNatServer() {
        new Thread(() -> {
            for (DeviceItem item : DeviceManager.getDeviceList()) {
                if (!item.isLoginState() && GlobalUnit.isSerialNumber(item.getServerAddress())) {
                    DeviceManager.login(item);
                }
            }
        }, "ConnectNatServer").start();
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
