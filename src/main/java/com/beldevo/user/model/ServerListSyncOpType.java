package com.beldevo.user.model;

/**
 * The operations on the account's device list on the account cloud.
 */
public enum ServerListSyncOpType {
    ADDDEVS, CONTINUEADDDEVS, MODIFYDEVS, CONTINUEMODIFYDEVS, CANCELUPGRADE,
    COVERLOCAL, UPGRADE, CONTINUEUPGRADE, UPLOAD, REGISTERUPLOAD
}
