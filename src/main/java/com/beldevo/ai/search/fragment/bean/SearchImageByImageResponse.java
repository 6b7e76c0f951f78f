package com.beldevo.ai.search.fragment.bean;

import com.beldevo.server.header.nvms.ServerNVMSHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of a search by picture on a device: the device, the result code (0 found) and what was found.
 */
public class SearchImageByImageResponse {
    private String address = "";
    private int code;
    private List<ServerNVMSHeader.ImageSearchInfo.Match> faceSearchList = new ArrayList<>();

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

    public List<ServerNVMSHeader.ImageSearchInfo.Match> getFaceSearchList() {
        return faceSearchList;
    }

    public void setFaceSearchList(List<ServerNVMSHeader.ImageSearchInfo.Match> faceSearchList) {
        this.faceSearchList = faceSearchList;
    }
}
