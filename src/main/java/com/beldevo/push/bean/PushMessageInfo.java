/*
 * An alarm push filled in by the SAX parse through XmlFields: the trimmed text of each closed
 * element goes into the field with the same name, and toString prints every field for logs.
 */
package com.beldevo.push.bean;

import com.beldevo.push.PushMessageHeader;

/**
 * An alarm push from a device, read from the push server's XML.
 */
public class PushMessageInfo extends PushMessageHeader.XmlFields {
    /**
     * Fields start empty, so an element missing from the XML leaves an empty string, not null.
     */
    public String MsgID = "";
    public String PushMsgType = "";
    public String DevSN = "";
    public String DevName = "";
    public String ChName = "";
    public String AlarmType = "";
    public String AlarmTime = "";
    public String Sound = "";

    @Override
    protected void onField(String name, String value) {
        // The element name must match exactly; unknown names fall to default and are dropped, and
        // a repeated name keeps its last value.
        switch (name) {
            case "MsgID": MsgID = value; break;
            case "PushMsgType": PushMsgType = value; break;
            case "DevSN": DevSN = value; break;
            case "DevName": DevName = value; break;
            case "ChName": ChName = value; break;
            case "AlarmType": AlarmType = value; break;
            case "AlarmTime": AlarmTime = value; break;
            case "Sound": Sound = value; break;
            default: break;
        }
    }

    @Override
    public String toString() {
        return "PushMessageInfo{MsgID=" + MsgID + ", PushMsgType=" + PushMsgType + ", DevSN=" + DevSN + ", DevName="
                + DevName + ", ChName=" + ChName + ", AlarmType=" + AlarmType + ", AlarmTime=" + AlarmTime
                + ", Sound=" + Sound + "}";
    }
}
