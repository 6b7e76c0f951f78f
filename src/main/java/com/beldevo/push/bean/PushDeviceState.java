package com.beldevo.push.bean;

/**
 * One device's push config as the push server keeps it.
 */
public class PushDeviceState {
    public String devId = "";
    public String devSN = "";
    public String devName = "";
    public boolean enable = false;
}
