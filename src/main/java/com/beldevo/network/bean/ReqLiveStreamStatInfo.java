package com.beldevo.network.bean;

/**
 * Live stream statistics of a device handle.
 */
public class ReqLiveStreamStatInfo {
}
