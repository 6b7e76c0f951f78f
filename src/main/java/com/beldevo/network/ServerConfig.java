package com.beldevo.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldevo.launch.LaunchApplication;
import com.beldevo.protocol_sdk.BaseReqType;

import java.util.Properties;

/**
 * The stored server addresses and app settings, in the app's preferences; {@link #load} puts them into
 * GlobalUnit at the app's start.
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

    public void load() {
        SharedPreferences prefs = prefs();
        GlobalUnit.natServerAddress = prefs.getString("NatAddress", GlobalUnit.natServerAddress);
        GlobalUnit.nat2ServerAddress = prefs.getString("Nat2Address", GlobalUnit.nat2ServerAddress);
        BaseReqType.BaseHttpClient = prefs.getString("HttpAddress", BaseReqType.BaseHttpClient);
        BaseReqType.BaseImageHttpClient = prefs.getString("ImageAddress", BaseReqType.BaseHttpClient);
        GlobalUnit.oauthAuthorizeUrl = prefs.getString("OAuthAuthorizeUrl", GlobalUnit.oauthAuthorizeUrl);
        GlobalUnit.remoteConfigAddress = prefs.getString("RemoteConfigAddress", GlobalUnit.remoteConfigAddress);
        GlobalUnit.setPushServerId(prefs.getString("PushServerId", GlobalUnit.getPushServerId()));
    }

    /** Stores the settings that GlobalUnit holds (the push server id). */
    public void save() {
        prefs().edit().putString("PushServerId", GlobalUnit.getPushServerId()).apply();
    }

    public void saveNat2Address(String address) {
        GlobalUnit.nat2ServerAddress = address;
        prefs().edit().putString("Nat2Address", address).apply();
    }

    /** The account cloud's address. */
    public void saveHttpAddress(String address) {
        BaseReqType.BaseHttpClient = address;
        prefs().edit().putString("HttpAddress", address).apply();
    }

    /** The traversal (NAT) server: key "address". */
    public void saveNatProperties(Properties properties) {
        prefs().edit().putString("NatAddress", properties.getProperty("address")).apply();
    }

    public void setGesturePassword(String password) {
        prefs().edit().putString("GesturePassword", password).apply();
    }

    /** Forgets the login remembered for the device. */
    public void removeDeviceLogin(String dataId) {
        prefs().edit().remove("DeviceLogin_" + dataId).apply();
    }

    /** "host:port" as given, or "" when the host is missing (":80"). */
    public String normalizeAddress(String address) {
        String host = GlobalUnitItem.getHost(address == null ? "" : address.trim());
        return host.isEmpty() ? "" : address.trim();
    }
}
