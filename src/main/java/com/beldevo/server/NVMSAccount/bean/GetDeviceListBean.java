package com.beldevo.server.NVMSAccount.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices bound to the account, as the account cloud lists them.
 */
public class GetDeviceListBean {
    private List<Record> records = new ArrayList<>();

    public List<Record> getRecords() {
        return records;
    }

    public static class Record {
        public String sn;
        public String name;
        /** The device offers cloud storage. */
        public boolean supportCloudStorage;
    }
}
