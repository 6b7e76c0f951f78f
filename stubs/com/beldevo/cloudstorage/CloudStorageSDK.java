package com.beldevo.cloudstorage;

/**
 * Stand-in for the cloud storage SDK (the client that stores recordings in the cloud), which is not
 * rebuilt here. It keeps no storage token, so resetting the token info leaves nothing to drop.
 */
public class CloudStorageSDK {
    private static final CloudStorageSDK INSTANCE = new CloudStorageSDK();

    public static CloudStorageSDK getInstance() {
        return INSTANCE;
    }

    /** The account changed: the storage token must be fetched again before the next upload. */
    public void OSSResetTokenInfo() {
    }
}
