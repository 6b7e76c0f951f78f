package com.beldevo.valueaddedservice.bean;

/**
 * A value-added service (such as cloud storage) that the account cloud offers.
 */
public class VasItem {
    private int id;
    private String applicationId;
    private String name;

    public int getId() {
        return id;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getName() {
        return name;
    }
}
