package com.beldevo.push;

import com.beldevo.push.bean.PushDeviceState;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The push service's frame header, the XML replies the push client reads, and where the push directory
 * (SDNS) is. The directory is a setting: empty until the user or a test names a server.
 */
public class PushMessageHeader {
    public static String SDNS_ADDRESS = "";
    public static int SDNS_PORT = 80;

    /** Escapes text for an XML element, such as a device name. */
    public static String TransferXml(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** Frame header, big-endian: int headFlag ("8888"), int iLen (payload bytes, 0 for a heartbeat). */
    public static class Push_Head {
        public int headFlag;
        public int iLen;

        public static int GetStructSize() {
            return 8;
        }

        public static Push_Head deserialize(byte[] buf, int offset) {
            ByteBuffer buffer = ByteBuffer.wrap(buf, offset, GetStructSize());
            Push_Head head = new Push_Head();
            head.headFlag = buffer.getInt();
            head.iLen = buffer.getInt();
            return head;
        }

        public byte[] serialize() {
            return ByteBuffer.allocate(GetStructSize()).putInt(headFlag).putInt(iLen).array();
        }
    }

    /** A device the app follows for pushes. */
    public static class TokenInfo {
        private final String sn;
        private final String name;
        private final String devId;
        private final int devType;

        public TokenInfo(String sn, String name, String devId, int devType) {
            this.sn = sn == null ? "" : sn;
            this.name = name == null ? "" : name;
            this.devId = devId == null ? "" : devId;
            this.devType = devType;
        }

        public String getSn() {
            return sn;
        }

        public String getName() {
            return name;
        }

        public String getDevId() {
            return devId;
        }

        public int getDevType() {
            return devType;
        }
    }

    /** A SAX handler that hands each element's name and trimmed text to {@link #onField}. */
    public abstract static class XmlFields extends DefaultHandler {
        private final transient StringBuilder text = new StringBuilder();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            text.setLength(0);
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            text.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            onField(qName, text.toString().trim());
            text.setLength(0);
        }

        protected abstract void onField(String name, String value);

        static int toInt(String value, int fallback) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** The kind of a message: its MsgType and, for pushes, its PushMsgType. */
    public static class DefaultInfo extends XmlFields {
        public String msgType = "";
        public String PushMsgType = "";

        @Override
        protected void onField(String name, String value) {
            if ("MsgType".equals(name)) {
                msgType = value;
            } else if ("PushMsgType".equals(name)) {
                PushMsgType = value;
            }
        }
    }

    /** The registration reply: ResponseCode (0 = registered) and the heartbeat interval in seconds. */
    public static class KeepAliveInterval extends XmlFields {
        public int state = -1;
        public int time = 0;

        @Override
        protected void onField(String name, String value) {
            if ("ResponseCode".equals(name)) {
                state = toInt(value, -1);
            } else if ("KeepAliveInterval".equals(name)) {
                time = toInt(value, 0);
            }
        }
    }

    /** Where the push socket server is: ResponseCode (0 = found), Address, Port. */
    public static class GPNSServiceInfo extends XmlFields {
        public int state = -1;
        public String address = "";
        public int port = 0;

        @Override
        protected void onField(String name, String value) {
            if ("ResponseCode".equals(name)) {
                state = toInt(value, -1);
            } else if ("Address".equals(name)) {
                address = value;
            } else if ("Port".equals(name)) {
                port = toInt(value, 0);
            }
        }
    }

    /** The push config of devices: ResponseCode and one state per PushDev. */
    public static class DevicePushState extends XmlFields {
        public int code = -1;
        public Collection<PushDeviceState> devStates = new ArrayList<>();
        private PushDeviceState current = new PushDeviceState();

        @Override
        protected void onField(String name, String value) {
            if ("ResponseCode".equals(name)) {
                code = toInt(value, -1);
            } else if ("DevId".equals(name)) {
                current.devId = value;
            } else if ("DevSN".equals(name)) {
                current.devSN = value;
            } else if ("DevName".equals(name)) {
                current.devName = value;
            } else if ("Enable".equals(name)) {
                current.enable = toInt(value, 0) == 1;
            } else if ("PushDev".equals(name)) {
                devStates.add(current);
                current = new PushDeviceState();
            }
        }
    }

    /** The reply to a LINE notify request. */
    public static class DevicePushLineResp extends XmlFields {
        public int reqType = 0;
        public int code = -1;

        @Override
        protected void onField(String name, String value) {
            if ("ResponseCode".equals(name)) {
                code = toInt(value, -1);
            }
        }
    }
}
