package com.beldevo.push.bean;

import com.beldevo.push.PushMessageHeader;

/**
 * A message the push server passes on to the app (not an alarm), read from its XML.
 */
public class PushTransMessageInfo extends PushMessageHeader.XmlFields {
    public String MsgID = "";
    public String Title = "";
    public String Content = "";

    @Override
    protected void onField(String name, String value) {
        if ("MsgID".equals(name)) {
            MsgID = value;
        } else if ("Title".equals(name)) {
            Title = value;
        } else if ("Content".equals(name)) {
            Content = value;
        }
    }
}
