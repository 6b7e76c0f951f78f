package com.beldevo.ai.search.fragment.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A device's answer to a target or picture search: the device address, the result code (0 found,
 * else the device's error code) and the targets found.
 */
public class SearchImageByImageResponse {
    /**
     * One target found: its id, channel, time, kind, event type, similarity and plate.
     */
    public static class FaceSearchItem {
        public String id;
        public String channelId;
        public String channelName;
        public String time;
        public String kind;
        public String type;
        public int similarity;
        public String plate;
    }

    private String address;
    private int code;
    private final List<FaceSearchItem> faceSearchList = new ArrayList<>();

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<FaceSearchItem> getFaceSearchList() {
        return faceSearchList;
    }
}
