package com.beldevo.base.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beldevo.launch.LaunchApplication;

/**
 * The phone's network state.
 */
public class NetworkUtils {
    /** Whether the phone has a connected network. */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) LaunchApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The host's address (DNS), "" when it can't be resolved. */
    public static String getHostAddress(String host) {
        try {
            return java.net.InetAddress.getByName(host).getHostAddress();
        } catch (java.net.UnknownHostException | SecurityException e) {
            return "";
        }
    }
}
