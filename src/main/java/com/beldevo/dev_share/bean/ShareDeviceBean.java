package com.beldevo.dev_share.bean;

/**
 * A device that another user shared, as the share's JSON names it: address (AD), port (PT), name (DN), user
 * (UN), password (PW) and its form (ETY: 0 plain, otherwise already converted); with its data id once it is
 * sent to the account, and whether it is picked.
 */
public class ShareDeviceBean {
    public String AD = "";
    public int PT;
    public String DN = "";
    public String UN = "";
    public String PW = "";
    public int ETY;
    public String dataId;
    public boolean isSelected;
}
