package com.beldevo.user.presenter;

/**
 * The account's local files that a sign-in clears: its configuration and its device list's.
 */
public enum LoginSyncFileType {
    REQ_CLEAR_ACCOUNT_CONFIG, REQ_DEL_DEVLIST_CONFIG
}
