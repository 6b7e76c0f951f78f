package com.beldevo.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldevo.other.CustomPath;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The app's global settings and state.
 */
public class GlobalUnit {
    /** Customer ids whose devices are refused or the only ones accepted; null for none. */
    public static CustomPath.IsolationDeviceInfo isolationDeviceInfo = null;
    /** Version prefixes of the lite firmware, which the upgrade check looks for. */
    public static List<String> liteVersionPrefixes = new ArrayList<>();
    /** The traversal server that reaches devices by serial number. */
    public static String natServerAddress = "";
    public static int natServerPort = 0;

    public static DateFormat getDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /** The server addresses that the debug configuration screen stores. */
    public static ServerConfig serverConfig = new ServerConfig();

    /** This install's push token (the push server's AppUserToken): made once, then kept. */
    public static synchronized String getPushToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("PushPreferences", Context.MODE_PRIVATE);
        String token = preferences.getString("PushToken", "");
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
            preferences.edit().putString("PushToken", token).apply();
        }
        return token;
    }
}
