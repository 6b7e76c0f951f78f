package com.beldevo.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldevo.other.ChlItem;
import com.beldevo.other.CustomPath;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import unnamed.AppState;
import unnamed.LoginManager;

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

    // device add and edit (DeviceLoginLayout)
    /** Milliseconds the add and edit screen waits for a login or for the account cloud. */
    public static int connectTimeout = 15000;
    /** The Nat2 server, and the remote configuration server. */
    public static String nat2ServerAddress = "";
    public static String remoteConfigAddress = "";
    /** The text of the last QR code scanned. */
    public static String qrcodeResult = "";
    /** The serial number (as the cloud keys it) of the device being bound to the account; "" when none. */
    public static String bindingDeviceSn = "";
    /** Whether a device share code that needs no verification code (en 0) logs in at once. */
    public static boolean verifyCodeLoginEnabled = true;
    /**
     * User and password pairs that open the server settings from the add screen instead of adding a device;
     * null while not set.
     */
    public static String traversalUser, traversalPassword, pushUser, pushPassword, webUser, webPassword,
            nat2User, nat2Password, httpUser, httpPassword;
    /** Where the local device search sends its UDP search frame (the network's broadcast address). */
    public static String localSearchAddress = "255.255.255.255";
    public static int localSearchPort = 9010;
    private static String pushServerId = "";
    private static ArrayList<ChlItem> playChannels = new ArrayList<>();
    private static final Pattern SERIAL_NUMBER = Pattern.compile("(?=.*[0-9])[A-Za-z0-9]{6,32}");
    private static final Pattern IP_ADDRESS = Pattern.compile(
            "((25[0-5]|2[0-4][0-9]|1?[0-9]?[0-9])\\.){3}(25[0-5]|2[0-4][0-9]|1?[0-9]?[0-9])(:[0-9]{1,5})?");
    private static final Pattern DOMAIN_ADDRESS = Pattern.compile(
            "(?=.*[A-Za-z])[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+(:[0-9]{1,5})?");

    /** A device id (serial number): letters and digits, with at least one digit. */
    public static boolean isSerialNumber(String address) {
        return address != null && SERIAL_NUMBER.matcher(address).matches();
    }

    /** An IPv4 address, with or without ":port". */
    public static boolean isIpAddress(String address) {
        return address != null && IP_ADDRESS.matcher(address).matches();
    }

    /** A host name with a dot, with or without ":port". */
    public static boolean isDomainAddress(String address) {
        return address != null && !isIpAddress(address) && DOMAIN_ADDRESS.matcher(address).matches();
    }

    // This build is the branded one: not the neutral or P2P variant, and without the serial-number connect tip.
    public static boolean isNeutralVersion() {
        return false;
    }

    public static boolean isP2pBrand() {
        return false;
    }

    public static boolean isP2pOem() {
        return false;
    }

    public static boolean isSnTipVersion() {
        return false;
    }

    public static boolean isSnTipBrand() {
        return false;
    }

    /** The push server's id for this app, saved by serverConfig.save(). */
    public static String getPushServerId() {
        return pushServerId;
    }

    public static void setPushServerId(String serverId) {
        pushServerId = serverId == null ? "" : serverId;
    }

    /** The number after key in info, up to terminator ("RamainCount=3 Locked=0 " gives 3 for "RamainCount="); 0 when absent. */
    public static int parseIntValue(String info, String key, String terminator) {
        int start = info == null ? -1 : info.indexOf(key);
        if (start < 0) {
            return 0;
        }
        start += key.length();
        int end = info.indexOf(terminator, start);
        try {
            return Integer.parseInt(info.substring(start, end < 0 ? info.length() : end).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The channels that the main view plays next. */
    public static void setPlayChannels(ArrayList<ChlItem> channels) {
        playChannels = channels;
    }

    public static ArrayList<ChlItem> getPlayChannels() {
        return playChannels;
    }

    // shared devices and the debug settings
    /** How many devices may be connected at once while devices connect by themselves. */
    public static int maxConnectCount = 16;
    /** The test environment's NAT2 and HTTP servers that the debug settings offer (placeholders). */
    public static String defaultTestNat2Address = "nat2-test.vendor.example:8989";
    public static String defaultTestHttpAddress = "https://app-test.vendor.example";

    /** An address that takes no ":port": a serial number, reached through the traversal server. */
    public static boolean isPortlessAddress(String address) {
        return isSerialNumber(address);
    }

    public static void saveRemoteConfigAddress(Context context, String address) {
        context.getSharedPreferences("server_config", Context.MODE_PRIVATE).edit()
                .putString("RemoteConfigAddress", address).apply();
    }

    // the Mine tab and the account
    /** The ends of the startup syncs: the local list's cloud sync, the account's devices, the shared devices. */
    public static volatile boolean finishSyncNormalDevList, finishSynAccountDevList, finishSynShareDevList;
    /** The tag of the running local list sync; "" when none. */
    public static String normalDevSyncTag = "";
    /** The serial number the account's device list is asked for (a bind waiting for it); null for none. */
    public static String deviceListRequestTag = null;
    /** Set at the account's first sign-in on this phone: its old device list is then upgraded. */
    public static boolean accountFirstLogin = false;
    /** This build offers value-added services (cloud storage); the tip when a service's term is near its end. */
    public static boolean supportVas = true;
    public static boolean vasTimeoutTipEnabled = true;
    public static boolean vasShowEndTimeTip = false;
    /** Sign-in through the account's web (OAuth) page rather than the phone or mail login screens. */
    public static boolean useWebLogin = true;
    /** The LINE app binding on the account screen. */
    public static boolean SUPPORT_LINE = true;
    /** No safety settings screen in this build. */
    public static boolean HIDE_SAFE_SETTING = true;
    /** Account kind 2 has no safety settings. */
    public static int ACCOUNT_TYPE = 1;
    /** A base URL for the account's web pages in place of the cloud's (when enabled and set). */
    public static boolean CUSTOM_H5_URL_ENABLE = false;
    public static String CUSTOM_H5_URL = null;
    /** The sign-in service's authorize page; the redirect URL is appended (setting "OAuthAuthorizeUrl"). */
    public static String oauthAuthorizeUrl =
            "https://oauth.example/it/it/oauth/authorization-code/authorize?scope=openid+email&response_type=code&client_id=YOUR_CLIENT_ID&access_type=offline&redirect_uri=";
    public static AppState appState = new AppState();
    public static LoginManager loginManager = new LoginManager();

    /** This build runs in portrait. */
    public static boolean isLandscape() {
        return false;
    }
}
