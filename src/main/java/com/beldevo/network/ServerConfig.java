package com.beldevo.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldevo.launch.LaunchApplication;

/**
 * The stored server addresses, in the app's preferences.
 */
public class ServerConfig {
    private static final String PREFS = "server_config";
    private static final String KEY_AI_SERVICE = "ai_service_url";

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

    /** The AI search service's base URL, "" when none is set. */
    public String getAiServiceUrl() {
        return prefs().getString(KEY_AI_SERVICE, "");
    }

    public void setAiServiceUrl(String url) {
        prefs().edit().putString(KEY_AI_SERVICE, url).apply();
    }
}
