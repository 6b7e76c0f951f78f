package com.beldevo.network.bean;

/**
 * A request body for a device.
 */
public class SearchYituSnapImageReq {
}
