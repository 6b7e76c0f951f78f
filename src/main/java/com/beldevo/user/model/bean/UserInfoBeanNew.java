package com.beldevo.user.model.bean;

import android.text.TextUtils;

import unnamed.SPUtils;

/**
 * The signed-in account.
 */
public class UserInfoBeanNew {
    /** The signed-in account's user id; empty when none. */
    public static String userId = "";

    /** Signed in with an account (which can bind devices by their safety code). */
    public static boolean isAccountUser() {
        return SPUtils.getBoolean("isLogin", false) && !TextUtils.isEmpty(userId);
    }
}
