package com.beldevo.user.model.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonUtils;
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

    // the Mine tab: the account's info as the account cloud gives it, kept in the settings
    @SerializedName("userId")
    private String id;
    private String nickName;
    private String name;
    private String image;
    private String email;
    private String mobile;
    private String installerUserId;
    /** The login kinds bound to the account (3, 4, 5: phone and mail kinds). */
    private List<Integer> accountTypes = new ArrayList<>();

    /** The stored info of the signed-in account; null when none is stored. */
    public static UserInfoBeanNew getUserInfo() {
        return JsonUtils.fromJson(SPUtils.getString("userInfo"), UserInfoBeanNew.class);
    }

    /** Stores the info; null forgets it. */
    public static void saveUserInfo(UserInfoBeanNew info) {
        SPUtils.putString("userInfo", info == null ? null : JsonUtils.toJson(info));
    }

    public String getUserId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getInstallerUserId() {
        return installerUserId;
    }

    public List<Integer> getAccountTypes() {
        return accountTypes;
    }
}
