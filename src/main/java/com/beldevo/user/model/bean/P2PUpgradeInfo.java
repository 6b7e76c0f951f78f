package com.beldevo.user.model.bean;

/**
 * A notice of the cloud's maintenance, shown until the maintenance ends (epoch ms).
 */
public class P2PUpgradeInfo {
    private String title;
    private String content;
    private long maintenanceEndTime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getMaintenanceEndTime() {
        return maintenanceEndTime;
    }
}
