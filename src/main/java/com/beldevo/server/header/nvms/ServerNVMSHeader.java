package com.beldevo.server.header.nvms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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

    // device search: the face library and image search replies, and video frames' extra data

    /** The device's face feature groups. */
    public static class FaceFeatureGroupInfo implements Serializable {
        public List<Group> groups = new ArrayList<>();

        public static class Group implements Serializable {
            public String id;
            public String name;
            public int count;
        }
    }

    /** People of the face library: a group's list, or those found by name. */
    public static class FaceNameListInfo implements Serializable {
        public List<Person> persons = new ArrayList<>();

        public static class Person implements Serializable {
            public String id;
            public String name;
            public String groupId;
        }
    }

    /** Recordings in which a searched face was seen, time "yyyy-MM-dd HH:mm:ss", similarity in percent. */
    public static class ImageSearchInfo implements Serializable {
        public List<Match> matches = new ArrayList<>();

        /**
         * One target found: its id, channel (index, or id for an AI search), time, the face library person,
         * similarity, kind, event type and plate.
         */
        public static class Match implements Serializable {
            public String id;
            public int channel;
            public String channelId;
            public String channelName;
            public String time;
            public String personId;
            public int similarity;
            public String kind;
            public String type;
            public String plate;
        }
    }

    /** Extra data carried by a video frame. */
    public static class FrameExtraInfo implements Serializable {
    }
}
