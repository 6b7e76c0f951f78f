package com.sdk.lib.bridge.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.beldevo.protocol_sdk.TVTOpenSDK;
import com.beldevo.user.model.bean.UserInfoBeanNew;

import unnamed.WebConfigHelper;

/**
 * The address of one of the account's web pages with its query: the device (id, name, channel) when given,
 * the account (user id, token and the web language) when asked, and the landscape flag.
 */
public class H5UrlUtil {
    public static String getUrl(String url, String devId, String devName, Integer chlIndex, boolean withAccount,
                                boolean landscape) {
        Uri.Builder query = new Uri.Builder();
        if (!TextUtils.isEmpty(devId)) {
            query.appendQueryParameter("devId", devId);
            if (chlIndex != null) {
                query.appendQueryParameter("chlIndex", String.valueOf(chlIndex));
            }
        }
        if (!TextUtils.isEmpty(devName)) {
            query.appendQueryParameter("devName", devName);
        }
        if (withAccount) {
            query.appendQueryParameter("userId", UserInfoBeanNew.userId);
            query.appendQueryParameter("token", TVTOpenSDK.getInstance().getKeyValue("keychain_token"));
            if (WebConfigHelper.getLanguage() != null) {
                query.appendQueryParameter("lang", WebConfigHelper.getLanguage());
            }
        }
        if (landscape) {
            query.appendQueryParameter("landscape", "1");
        }
        String params = query.build().getEncodedQuery();
        return TextUtils.isEmpty(params) ? url : url + (url.contains("?") ? "&" : "?") + params;
    }
}
