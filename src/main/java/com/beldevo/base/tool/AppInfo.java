/*
 * Reads the app's display label from its application info through the package manager.
 */
package com.beldevo.base.tool;

import com.beldevo.launch.LaunchApplication;

/**
 * Facts about the app itself.
 */
public class AppInfo {
    public static String getAppName() {
        LaunchApplication app = LaunchApplication.getInstance();
        return app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
    }
}
