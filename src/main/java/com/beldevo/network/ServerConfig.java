package com.beldevo.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldevo.launch.LaunchApplication;

/**
 * The stored server addresses, in the app's preferences.
 */
public class ServerConfig {
    private static final String PREFS = "server_config";

    private SharedPreferences prefs() {
        return LaunchApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The log server's upload address stored under key, "" when none is set. */
    public String getLogServerUrl(String key) {
        return prefs().getString(key, "");
    }

    public void setLogServerUrl(String key, String url) {
        prefs().edit().putString(key, url).apply();
    }
}
