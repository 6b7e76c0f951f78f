package com.beldevo.file_sdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's device list as the account cloud keeps it, with the time of its last change.
 */
public class AccountDevListBean {
    public List<Device> devList = new ArrayList<>();
    public Long updateTime = 0L;

    public static class Device {
        public String dataId;
        public String name;
        public String address;
        public String user;
        public String password;
        public String md5Password;
    }
}
