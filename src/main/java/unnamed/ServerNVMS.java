package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.beldevo.ai.search.bean.req.AITargetSearchReq;
import com.beldevo.ai.search.fragment.bean.SearchImageByImageResponse;
import com.beldevo.ai.search.intf.AIPicSearchCallback;
import com.beldevo.audio.AudioDisposeType;
import com.beldevo.network.bean.SearchYituSnapImageReq;
import com.beldevo.other.DeviceItem;
import com.beldevo.server.utils.GUid;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The device protocol on a {@link ServerBase} handle. Requests and replies are {@link ServerConnection}
 * frames; replies echo the request's cmd. Login, channel list and XML replies are XML whose status
 * {@link #parseResponse} reads; the config reply is a binary config block for {@link #parseNcfgBlock};
 * talk audio goes out as raw PCM frames.
 */
public class ServerNVMS extends ServerBase {
    public static final int CMD_LOGIN = 0x0101;
    public static final int CMD_LOGOUT = 0x0102;
    public static final int CMD_CHANNEL_LIST = 0x0103;
    public static final int CMD_CONFIG = 0x0104;
    public static final int CMD_HEARTBEAT = 0x0106;
    public static final int CMD_TALK_START = 0x0107;
    public static final int CMD_TALK_DATA = 0x0108;
    public static final int CMD_TALK_STOP = 0x0109;

    /**
     * Receives the reply to one request.
     */
    public interface RequestCallback {
    }

    private final List<ChannelInfo> channels = new CopyOnWriteArrayList<>();

    private boolean sendFrame(int cmd, byte[] payload) {
        ServerConnection connection = primaryConnection;
        if (connection == null) {
            return false;
        }
        byte[] frame = ServerConnection.frame(cmd, connection.nextSeq(), payload);
        return connection.send(frame, frame.length);
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public void login(String user, String password) {
        String xml = "<request><userName>" + escape(user) + "</userName><password>" + escape(password)
                + "</password></request>";
        sendFrame(CMD_LOGIN, xml.getBytes(AppCharsets.DEFAULT));
    }

    @Override
    public void requestLogout() {
        sendFrame(CMD_LOGOUT, new byte[0]);
        m_bLoggedIn = false;
    }

    @Override
    public void requestChannelList() {
        sendFrame(CMD_CHANNEL_LIST, new byte[0]);
    }

    /**
     * Asks for the config block with every channel's presets, cruises and the channel alarm items.
     */
    @Override
    public void requestChannelConfig() {
        sendFrame(CMD_CONFIG, new byte[0]);
    }

    @Override
    public void onMessageTimer() {
        sendFrame(CMD_HEARTBEAT, new byte[0]);
    }

    @Override
    public void reconnect(boolean bScheduled, int nReason) {
        DeviceItem item = getDeviceItem(false);
        if (item != null) {
            DeviceManager.instance.login(item);
        }
    }

    @Override
    public boolean isConnected() {
        ServerConnection connection = primaryConnection;
        return connection != null && connection.isAlive();
    }

    @Override
    public boolean startTalk(int channel, int type) {
        if (!sendFrame(CMD_TALK_START, String.valueOf(channel).getBytes(AppCharsets.DEFAULT))) {
            return false;
        }
        startAudio(AudioDisposeType.HARDWARE);
        startAudioThread();
        return true;
    }

    @Override
    public void stopAudio() {
        stopCapture();
        sendFrame(CMD_TALK_STOP, new byte[0]);
    }

    @Override
    public void sendAudio(byte[] data, int len, boolean encrypt, int codecType) {
        sendFrame(CMD_TALK_DATA, Arrays.copyOf(data, len));
    }

    @Override
    public ArrayList<String> getChannelNames() {
        ArrayList<String> names = new ArrayList<>();
        for (ChannelInfo channel : channels) {
            names.add(channel.name);
        }
        return names;
    }

    @Override
    public GUid getChannelGuid(int channel) {
        for (ChannelInfo info : channels) {
            if (info.channelIndex == channel) {
                return info.guid;
            }
        }
        return null;
    }

    /**
     * Takes one whole frame from the receive buffer, if there is one.
     */
    @Override
    public boolean parseMessage(ServerConnection connection) {
        if (connection != primaryConnection || m_bufNET == null) {
            return false;
        }
        int available = m_iWritePos - m_iPos;
        if (available < ServerConnection.HEAD_SIZE) {
            return false;
        }
        ByteBuffer head = ByteBuffer.wrap(m_bufNET, m_iPos, ServerConnection.HEAD_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        if (head.getInt() != ServerConnection.MAGIC) {
            m_iPos++;
            return true;
        }
        int cmd = head.getInt();
        head.getInt();
        int len = head.getInt();
        if (available < ServerConnection.HEAD_SIZE + len) {
            return false;
        }
        int start = m_iPos + ServerConnection.HEAD_SIZE;
        byte[] body = Arrays.copyOfRange(m_bufNET, start, start + len);
        m_iPos = start + len;
        onMessage(cmd, body);
        return true;
    }

    private void onMessage(int cmd, byte[] body) {
        switch (cmd) {
            case CMD_LOGIN:
                onLoginReply(new String(body, AppCharsets.DEFAULT));
                break;
            case CMD_CHANNEL_LIST:
                onChannelList(new String(body, AppCharsets.DEFAULT));
                break;
            case CMD_CONFIG:
                parseNcfgBlock(body, body.length);
                notifyServerRefresh();
                break;
            case ServerConnection.CMD_XML:
                sendXmlDataMsg(cmd, body);
                break;
            case CMD_HEARTBEAT:
                lastHeartbeatTime = System.currentTimeMillis();
                break;
            // AI search
            case CMD_AI_TARGET_SEARCH:
            case CMD_AI_SNAP_SEARCH:
                onAiSearchReply(new String(body, AppCharsets.DEFAULT));
                break;
            default:
                break;
        }
    }

    private static Element content(String xml) {
        try {
            SAXReader reader = new SAXReader();
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = reader.read(new StringReader(xml));
            return doc.getRootElement().element("content");
        } catch (DocumentException | org.xml.sax.SAXException e) {
            Log.e("ServerNVMS", "bad reply", e);
            return null;
        }
    }

    private void onLoginReply(String xml) {
        DeviceItem item = getDeviceItem(false);
        int result = parseResponse(xml);
        Element content = content(xml);
        m_bHasLoginRet = true;
        if (item == null) {
            return;
        }
        if (result != 0) {
            m_bLoginIsSucess = false;
            item.setErrType(result);
            item.setErrMsg(content == null ? "" : content.elementText("errorInfo"));
            notifyDeviceError(item.getDataId(), result);
            notifyDeviceLoginState(this, item, 1);
            return;
        }
        m_bLoginIsSucess = true;
        m_bLoggedIn = true;
        if (content != null) {
            m_strSessionId = content.elementText("sessionId");
            parseAiCapability(content); // AI search
            item.setDeviceSn(content.elementText("sn"));
            item.setSoftVersion(content.elementText("softVersion"));
            if (item.getDeviceName() == null || item.getDeviceName().isEmpty()) {
                item.setDeviceName(content.elementText("deviceName"));
            }
        }
        item.setErrType(0);
        item.setErrMsg("");
        requestChannelList();
        requestChannelConfig();
        startCheckTimer();
        startMessageTimer();
        notifyDeviceState(item.getDataId(), 0);
        notifyDeviceLoginState(this, item, 0);
    }

    private void onChannelList(String xml) {
        Element content = content(xml);
        if (parseResponse(xml) != 0 || content == null) {
            return;
        }
        List<ChannelInfo> list = new ArrayList<>();
        for (Element element : content.elements("item")) {
            ChannelInfo info = new ChannelInfo();
            info.guid = GUid.fromString(element.attributeValue("id"));
            info.channelIndex = Integer.parseInt(element.attributeValue("index"));
            info.index = list.size() + 1;
            info.name = element.getText();
            list.add(info);
        }
        channels.clear();
        channels.addAll(list);
        setChannelCount(list.size());
        DeviceItem item = getDeviceItem(false);
        if (item != null) {
            item.setTotalChannelCount(list.size());
        }
        notifyServerRefresh();
    }

    // AI search
    public static final int CMD_AI_TARGET_SEARCH = 0x0201;
    public static final int CMD_AI_SNAP_SEARCH = 0x0202;
    private final Set<String> aiCapabilities = new CopyOnWriteArraySet<>();

    public List<ChannelInfo> getChannelInfos() {
        return channels;
    }

    /**
     * Whether the device named this AI capability (face, smart, temperature, yituSnap) at login.
     */
    public boolean supportsAi(String name) {
        return aiCapabilities.contains(name);
    }

    @Override
    public boolean supportsFaceDetection() {
        return supportsAi("face");
    }

    @Override
    public boolean supportsSmartSearch() {
        return supportsAi("smart");
    }

    @Override
    public boolean isSupportYituSnap() {
        return supportsAi("yituSnap");
    }

    private void parseAiCapability(Element content) {
        aiCapabilities.clear();
        String text = content.elementText("aiCapability");
        if (text != null && !text.isEmpty()) {
            aiCapabilities.addAll(Arrays.asList(text.split(",")));
        }
    }

    private static String tag(String name, Object value) {
        String text = value instanceof List ? TextUtils.join(",", (List<?>) value) : String.valueOf(value == null ? "" : value);
        return "<" + name + ">" + escape(text) + "</" + name + ">";
    }

    /**
     * A target search (type 1 smart target, 2 picture, 3 IPC vehicle); the reply reaches the callback.
     */
    @Override
    public void aiTargetSearch(int type, AITargetSearchReq req, AIPicSearchCallback callback) {
        super.aiTargetSearch(type, req, callback);
        String xml = "<request>" + tag("type", type) + tag("startTime", req.getStartTime()) + tag("endTime", req.getEndTime())
                + tag("channels", req.getChannels()) + tag("types", req.getTypes()) + tag("targets", req.getTargets())
                + tag("attribute", req.getAttribute()) + tag("plate", req.getPlate()) + tag("similarity", req.getSimilarity())
                + tag("image", req.getImage()) + "</request>";
        sendAiSearch(CMD_AI_TARGET_SEARCH, xml);
    }

    /**
     * The snap-image search; the reply reaches the callback of the last target search.
     */
    @Override
    public void searchSnapImage(SearchYituSnapImageReq req) {
        String xml = "<request>" + tag("startTime", req.startTime) + tag("endTime", req.endTime) + tag("channels", req.channels)
                + tag("types", req.types) + tag("maskType", req.maskType) + tag("temperatureType", req.temperatureType)
                + tag("minTemperature", req.minTemperature) + tag("maxTemperature", req.maxTemperature) + "</request>";
        sendAiSearch(CMD_AI_SNAP_SEARCH, xml);
    }

    private void sendAiSearch(int cmd, String xml) {
        if (!sendFrame(cmd, xml.getBytes(AppCharsets.DEFAULT))) {
            onAiSearchReply("<response><status>fail</status><errorCode>101</errorCode></response>");
        }
    }

    private void onAiSearchReply(String xml) {
        SearchImageByImageResponse response = new SearchImageByImageResponse();
        response.setCode(parseResponse(xml));
        DeviceItem item = getDeviceItem(false);
        response.setAddress(item == null ? null : item.getServerAddress());
        Element content = content(xml);
        if (content != null) {
            for (Element element : content.elements("item")) {
                SearchImageByImageResponse.FaceSearchItem target = new SearchImageByImageResponse.FaceSearchItem();
                target.id = element.attributeValue("id");
                target.channelId = element.attributeValue("channel");
                target.channelName = element.attributeValue("channelName");
                target.time = element.attributeValue("time");
                target.kind = element.attributeValue("kind");
                target.type = element.attributeValue("type");
                target.similarity = Integer.parseInt(element.attributeValue("similarity", "0"));
                target.plate = element.attributeValue("plate");
                response.getFaceSearchList().add(target);
            }
        }
        AIPicSearchCallback callback = mSearchImageCallback;
        if (callback != null) {
            callback.onSearchResult(response);
        }
    }
}
