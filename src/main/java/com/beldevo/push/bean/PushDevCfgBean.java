package com.beldevo.push.bean;

/**
 * The device whose push config is asked for.
 */
public class PushDevCfgBean {
    public String devId = "";
    public String devSN = "";
    public String devName = "";
}
