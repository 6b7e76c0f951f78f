package com.beldevo.valueaddedservice.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A device in the list of a value-added service, with its channels that have a state for the service.
 */
public class VasDevice {
    public String deviceName;
    public String devId;
    public List<Child> childList = new ArrayList<>();

    public void setChildList(List<Child> childList) {
        this.childList = childList;
    }

    public static class Child {
        public String name;
        public String devId;
        public int chlIndex;
        public int status;
        public String sn;
        /** The end of the service's term (epoch ms), null when it has none. */
        public Long endTime;
    }
}
