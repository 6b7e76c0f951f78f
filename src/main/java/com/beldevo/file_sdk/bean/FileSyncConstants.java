package com.beldevo.file_sdk.bean;

public class FileSyncConstants {
    /** The setting that records that the user's device list upgrade on the account cloud is done. */
    public static String getSyncUpgradeResultKey(String userId) {
        return "SyncUpgradeResult_" + userId;
    }
}
