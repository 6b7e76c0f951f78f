package com.beldevo.protocol_sdk;

import android.text.TextUtils;

import unnamed.SPUtils;

/**
 * The account cloud client's shared state: the data center (DC) address of the account's web pages, the
 * values it keeps (the keychain), and the requests whose answers are still awaited.
 */
public class TVTOpenSDK {
    private static final TVTOpenSDK INSTANCE = new TVTOpenSDK();
    private volatile int requestGeneration;

    public static TVTOpenSDK getInstance() {
        return INSTANCE;
    }

    /** The DC address the cloud gave at the last login; the cloud's own address before that. */
    public String getDCUrl() {
        String dcUrl = SPUtils.getString("dcUrl");
        return TextUtils.isEmpty(dcUrl) ? BaseReqType.BaseHttpClient : dcUrl;
    }

    public void writeKeyValue(String key, String value) {
        SPUtils.putString(key, value);
    }

    public String getKeyValue(String key) {
        String value = SPUtils.getString(key);
        return value == null ? "" : value;
    }

    /** The answers of the requests sent so far are dropped: their callbacks are not called. */
    public void clearReqCallBackMap() {
        requestGeneration++;
    }

    /** Changes when the awaited requests are dropped; a request notes it when it is sent. */
    public int getRequestGeneration() {
        return requestGeneration;
    }
}
