package com.beldevo.user.model.bean;

/**
 * A device that another account shares with the signed-in one.
 */
public class MyReceiveSharedBean {
    public String sn;
    public String name;
    /** The sharing account. */
    public String owner;
}
