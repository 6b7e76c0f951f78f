package com.beldevo.devicemanager.doorbell.bean;

/**
 * The account cloud's answer whether a device's bind is done.
 */
public class BindInfoBean {
    private Boolean bound;

    public Boolean getBound() {
        return bound;
    }
}
