package com.beldevo.valueaddedservice.bean;

/**
 * A value-added service's state on one device channel: its status, the end of its term (epoch ms; null
 * when it has none) and whether the end is near enough for the end-time tip.
 */
public class VasServiceStatusBean {
    public String devId;
    public int chlIndex;
    public int status;
    public Long endTime;
    private boolean showEndTimeTip;

    public boolean isShowEndTimeTip() {
        return showEndTimeTip;
    }
}
