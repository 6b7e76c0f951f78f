package com.beldevo.network.bean;

import java.util.List;

/**
 * A request body for a device: the snap-image search over a time range, channels and event types,
 * with optional mask and body-temperature filters.
 */
public class SearchYituSnapImageReq {
    public String startTime;
    public String endTime;
    public List<String> channels;
    public List<String> types;
    public String maskType;
    public String temperatureType;
    public String minTemperature;
    public String maxTemperature;
}
