package com.beldevo.server.header.nvms;

import java.io.Serializable;

/**
 * The records that a device's replies carry.
 */
public class ServerNVMSHeader {
    public static class TaskEntry {
    }

    public static class DeviceGroup {
        public static class Device {
        }
    }

    public static class ScheduleGroup {
        public static class Schedule {
        }
    }

    public static class RecordGroup {
        public static class Record {
        }
    }

    public static class GetPackageDownloadStatus {
    }

    public static class FaceGroupInfo implements Serializable {
    }

    public static class PlateLibraryInfo implements Serializable {
    }
}
