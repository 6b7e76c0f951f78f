/*
 * Stores boolean flags in a private SharedPreferences file named "PushPreferences", looked up
 * through the application instance on every call. Writes use apply, so they reach disk
 * asynchronously while later reads in the process see them at once.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldevo.launch.LaunchApplication;

/**
 * The push client's saved flags.
 */
public class PushPreferences {
    private static SharedPreferences preferences() {
        return LaunchApplication.getInstance().getSharedPreferences("PushPreferences", Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }
}
