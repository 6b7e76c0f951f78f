/*
 * Speaks the device protocol over the handle's primary connection: each request is one frame with
 * a fresh seq, and parseMessage takes whole frames from the receive buffer and routes them by cmd
 * through onMessage. A successful login reply keeps the session id and AI capabilities, then asks
 * for the channel list and the config and starts the check and message timers. The channel list
 * fills the channels list that name, GUID, index and search lookups share. Face-library,
 * image-search, defense and AI requests are XML wrapped in a request element; AI replies go to
 * callbacks held by ServerBase, and an AI request that cannot be sent gets a local failure reply
 * instead.
 */
package unnamed;

import android.util.Base64;
import android.text.TextUtils;
import android.util.Log;

import com.beldevo.ai.search.bean.req.AITargetSearchReq;
import com.beldevo.ai.search.fragment.bean.SearchImageByImageResponse;
import com.beldevo.ai.search.intf.AIPicSearchCallback;
import com.beldevo.ai.search.intf.AISearchImageCallback;
import com.beldevo.audio.AudioDisposeType;
import com.beldevo.network.bean.SearchYituSnapImageReq;
import com.beldevo.other.DeviceItem;
import com.beldevo.server.header.nvms.ServerNVMSHeader;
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
    /**
     * Replies echo the request's cmd, so onMessage switches on these same constants.
     */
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

    /**
     * A copy-on-write list, so readers on other threads iterate a stable snapshot; onChannelList
     * clears and then refills it, so a reader in between sees it empty.
     */
    private final List<ChannelInfo> channels = new CopyOnWriteArrayList<>();
    /** A device share's verification code and its expiry (seconds since 1970), sent with the login when set. */
    public String verifyCode = "";
    /**
     * Sent only when verifyCode is neither null nor empty.
     */
    public int verifyTime;

    /**
     * primaryConnection is read once into a local, so the seq and the send use the same
     * connection. Returns false when there is no primary connection or the send fails; a seq is
     * used up even when the send fails.
     */
    private boolean sendFrame(int cmd, byte[] payload) {
        ServerConnection connection = primaryConnection;
        if (connection == null) {
            return false;
        }
        byte[] frame = ServerConnection.frame(cmd, connection.nextSeq(), payload);
        return connection.send(frame, frame.length);
    }

    /**
     * Only &, < and > are replaced, enough for element text. & goes first, so "a<b" becomes
     * "a&lt;b" without the & of the new entity being replaced again; null becomes "".
     */
    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public void login(String user, String password) {
        // With verifyCode "ab12" and verifyTime 100 this adds
        // <verifyCode>ab12</verifyCode><time>100</time> after the password; with no code nothing
        // is added.
        String verify = verifyCode == null || verifyCode.isEmpty() ? ""
                : "<verifyCode>" + escape(verifyCode) + "</verifyCode><time>" + verifyTime + "</time>";
        String xml = "<request><userName>" + escape(user) + "</userName><password>" + escape(password)
                + "</password>" + verify + "</request>";
        // The send result is not checked; when nothing is sent, no login reply arrives.
        sendFrame(CMD_LOGIN, xml.getBytes(AppCharsets.DEFAULT));
    }

    @Override
    public void requestLogout() {
        sendFrame(CMD_LOGOUT, new byte[0]);
        // Marked logged out whether or not the logout frame was sent.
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
        // Each message-timer tick sends an empty heartbeat; its reply sets lastHeartbeatTime in
        // onMessage.
        sendFrame(CMD_HEARTBEAT, new byte[0]);
    }

    @Override
    public void reconnect(boolean bScheduled, int nReason) {
        // Both arguments go unread: reconnecting is a fresh login of the handle's device item
        // through DeviceManager, and nothing happens without an item.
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
        // The channel goes out as decimal text, so channel 3 is the bytes of "3"; type is not
        // sent. Audio starts only when the start frame was written.
        if (!sendFrame(CMD_TALK_START, String.valueOf(channel).getBytes(AppCharsets.DEFAULT))) {
            return false;
        }
        startAudio(AudioDisposeType.HARDWARE);
        startAudioThread();
        return true;
    }

    @Override
    public void stopAudio() {
        // Capture stops before the stop frame, so no talk data follows it.
        stopCapture();
        sendFrame(CMD_TALK_STOP, new byte[0]);
    }

    @Override
    public void sendAudio(byte[] data, int len, boolean encrypt, int codecType) {
        // Only the first len bytes of data go out, as one talk data frame.
        sendFrame(CMD_TALK_DATA, Arrays.copyOf(data, len));
    }

    @Override
    public ArrayList<String> getChannelNames() {
        ArrayList<String> names = new ArrayList<>();
        // Names come in the order of the last channel list reply.
        for (ChannelInfo channel : channels) {
            names.add(channel.name);
        }
        return names;
    }

    @Override
    public GUid getChannelGuid(int channel) {
        // Matches the device's own channel index (channelIndex), not the 1-based list position in
        // index; null when no channel has it.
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
        // Only the primary connection's frames are parsed; m_bufNET holds received bytes from the
        // read position m_iPos up to m_iWritePos.
        if (connection != primaryConnection || m_bufNET == null) {
            return false;
        }
        int available = m_iWritePos - m_iPos;
        // Fewer than 16 unread bytes: no frame can be taken yet, and m_iPos stays put.
        if (available < ServerConnection.HEAD_SIZE) {
            return false;
        }
        ByteBuffer head = ByteBuffer.wrap(m_bufNET, m_iPos, ServerConnection.HEAD_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        // A wrong magic moves m_iPos one byte on and returns true, so the next call tries the next
        // offset; unaligned bytes are skipped one at a time until a header lines up.
        if (head.getInt() != ServerConnection.MAGIC) {
            m_iPos++;
            return true;
        }
        int cmd = head.getInt();
        // seq is skipped: replies are matched by cmd alone, so two pending requests with the same
        // cmd can't be told apart.
        head.getInt();
        int len = head.getInt();
        // A partial body leaves m_iPos at the header, which is read again once more bytes arrive:
        // with len 100 and 60 unread bytes, available 60 is below 116, so nothing is taken.
        if (available < ServerConnection.HEAD_SIZE + len) {
            return false;
        }
        int start = m_iPos + ServerConnection.HEAD_SIZE;
        byte[] body = Arrays.copyOfRange(m_bufNET, start, start + len);
        // m_iPos moves past the whole frame before dispatch, so a handler that throws does not
        // make the same frame parse again.
        m_iPos = start + len;
        onMessage(cmd, body);
        return true;
    }

    private void onMessage(int cmd, byte[] body) {
        // Commands outside the named cases go to the search handler, and to the defense handler
        // only when search reports it did not take them; defense ignores anything outside its own
        // range.
        switch (cmd) {
            case CMD_LOGIN:
                onLoginReply(new String(body, AppCharsets.DEFAULT));
                break;
            case CMD_CHANNEL_LIST:
                onChannelList(new String(body, AppCharsets.DEFAULT));
                break;
            case CMD_CONFIG:
                // The whole body is one config block; the refresh notice follows so listeners read
                // the parsed config.
                parseNcfgBlock(body, body.length);
                notifyServerRefresh();
                break;
            case ServerConnection.CMD_XML:
                sendXmlDataMsg(cmd, body);
                break;
            case CMD_HEARTBEAT:
                // A heartbeat reply carries nothing used here; only its arrival time is kept.
                lastHeartbeatTime = System.currentTimeMillis();
                break;
            // AI search
            case CMD_AI_TARGET_SEARCH:
            case CMD_AI_SNAP_SEARCH:
                onAiSearchReply(new String(body, AppCharsets.DEFAULT));
                break;
            case CMD_AI_IMAGE:
                onAiImageReply(new String(body, AppCharsets.DEFAULT));
                break;
            default:
                if (!onSearchMessage(cmd, body)) {
                    onDefenseMessage(cmd, body);
                }
                break;
        }
    }

    /**
     * Parses with DOCTYPE declarations refused and returns the root's content child; null when the
     * text does not parse, when the feature can't be set, or when there is no content element.
     */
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
        // Set before the item check, so a reply counts as received even when the handle has no
        // device item.
        m_bHasLoginRet = true;
        if (item == null) {
            return;
        }
        // Any non-zero status is a failed login: the item gets the code and the reply's errorInfo,
        // or "" without content, and the login state is reported as 1; success reports 0 below.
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
            // Session id, serial, version and channel count are read only when the reply has
            // content; a success without content still logs in.
            m_strSessionId = content.elementText("sessionId");
            parseAiCapability(content); // AI search
            item.setDeviceSn(content.elementText("sn"));
            item.setPushDevice(true);
            item.setSoftVersion(content.elementText("softVersion"));
            String channelCount = content.elementText("channelCount");
            if (channelCount != null) {
                // Trimmed first, so " 8 " reads as 8; the channel list reply later sets the count
                // again from its items.
                item.setTotalChannelCount(Integer.parseInt(channelCount.trim()));
            }
            // A name the item already has is kept; the device's name fills only a null or empty
            // one.
            if (item.getDeviceName() == null || item.getDeviceName().isEmpty()) {
                item.setDeviceName(content.elementText("deviceName"));
            }
        }
        item.setErrType(0);
        item.setErrMsg("");
        // The channel list and config are asked for before the timers start, and the state and
        // login notices come last, after the item is fully updated.
        requestChannelList();
        requestChannelConfig();
        startCheckTimer();
        startMessageTimer();
        notifyDeviceState(item.getDataId(), 0);
        notifyDeviceLoginState(this, item, 0);
    }

    private void onChannelList(String xml) {
        Element content = content(xml);
        // A failed or content-less reply leaves the previous channels untouched.
        if (parseResponse(xml) != 0 || content == null) {
            return;
        }
        List<ChannelInfo> list = new ArrayList<>();
        for (Element element : content.elements("item")) {
            ChannelInfo info = new ChannelInfo();
            info.guid = GUid.fromString(element.attributeValue("id"));
            // channelIndex is the device's index attribute and index the 1-based position in the
            // reply: items with index 0 and 2 get index 1 and 2 but channelIndex 0 and 2.
            info.channelIndex = Integer.parseInt(element.attributeValue("index"));
            info.index = list.size() + 1;
            info.name = element.getText();
            list.add(info);
        }
        // The old list is replaced only after the whole reply is parsed, so a bad item leaves it
        // unchanged.
        channels.clear();
        channels.addAll(list);
        // The channel count becomes the number of items, replacing the login reply's channelCount
        // on the item.
        setChannelCount(list.size());
        DeviceItem item = getDeviceItem(false);
        if (item != null) {
            item.setTotalChannelCount(list.size());
        }
        notifyServerRefresh();
    }

    // ---- device search: face library, image search with progress, playback of a found recording ----
    public static final int CMD_FACE_GROUPS = 0x0B01;
    public static final int CMD_FACE_NAMES = 0x0B02;
    public static final int CMD_FACE_BY_NAME = 0x0B03;
    public static final int CMD_FACE_IMAGE = 0x0B04;
    public static final int CMD_IMAGE_SEARCH = 0x0B05;
    public static final int CMD_SEARCH_PROGRESS = 0x0B06;
    public static final int CMD_SEARCH_PLAY = 0x0B07;
    /**
     * Carries the frames of a recording started by playSearchResult; it lies outside the range of
     * the other search commands and is handled first.
     */
    public static final int CMD_SEARCH_FRAME = 0x0B08;
    /** The device's answer when its storage (SD card) can't be searched. */
    public static final int ERROR_SD_CARD_STATUS = 536870934;

    /**
     * Set after the first config block is parsed and never cleared here.
     */
    private volatile boolean configReady;

    /**
     * Values inside xml must already be escaped; only the request wrapper is added.
     */
    private boolean sendRequest(int cmd, String xml) {
        return sendFrame(cmd, ("<request>" + xml + "</request>").getBytes(AppCharsets.DEFAULT));
    }

    /**
     * "" when the handle has no device item, so listeners still get a non-null id.
     */
    private String deviceId() {
        DeviceItem item = getDeviceItem(false);
        return item == null ? "" : item.getDataId();
    }

    /**
     * Strips braces from an id: "{1234}" becomes "1234"; null becomes "".
     */
    private static String id(String text) {
        return text == null ? "" : text.replace("{", "").replace("}", "");
    }

    @Override
    public List<ChannelInfo> getSearchResults() {
        // The live list, not a copy; it changes with every channel list reply.
        return channels;
    }

    @Override
    public int getChannelIndex(GUid guid) {
        // Returns the device's channel index for the GUID, or -1 when no channel has it.
        for (ChannelInfo info : channels) {
            if (info.guid != null && info.guid.equals(guid)) {
                return info.channelIndex;
            }
        }
        return -1;
    }

    @Override
    public void parseNcfgBlock(byte[] data, int len) {
        // super runs first, so configReady turns true only after the block was parsed without an
        // exception.
        super.parseNcfgBlock(data, len);
        configReady = true;
    }

    @Override
    public boolean isConfigReady() {
        return configReady;
    }

    public void requestFaceFeatureGroups() {
        sendRequest(CMD_FACE_GROUPS, "");
    }

    public void queryFaceNameList(String groupId) {
        sendRequest(CMD_FACE_NAMES, "<groupId>" + escape(groupId) + "</groupId>");
    }

    public void searchFaceFeatureByName(String name) {
        sendRequest(CMD_FACE_BY_NAME, "<name>" + escape(name) + "</name>");
    }

    public void requestFacePersonalInfoImage(GUid personId) {
        // The person id's string form goes into the request without escaping.
        sendRequest(CMD_FACE_IMAGE, "<personId>" + personId.asString() + "</personId>");
    }

    /** Finds the recordings that show the face in image, at the least similarity (percent); empty times search all. */
    public void searchImageByImage(byte[] image, String startTime, String endTime, int similarity) {
        // NO_WRAP keeps the Base64 text on one line inside the image element; similarity goes out
        // as a bare number, such as 80.
        sendRequest(CMD_IMAGE_SEARCH, "<startTime>" + escape(startTime) + "</startTime><endTime>" + escape(endTime)
                + "</endTime><similarity>" + similarity + "</similarity><image>"
                + Base64.encodeToString(image, Base64.NO_WRAP) + "</image>");
    }

    /** Plays a found recording; its frames reach the notifier's onVideoData. */
    public void playSearchResult(ServerNVMSHeader.ImageSearchInfo.Match match) {
        // The match's channel number and its time string name the recording to play.
        sendRequest(CMD_SEARCH_PLAY, "<channel>" + match.channel + "</channel><time>" + escape(match.time) + "</time>");
    }

    private boolean onSearchMessage(int cmd, byte[] body) {
        // Listeners are read once into locals, so one reply is handled with the same listeners
        // throughout.
        FaceListener faces = iFaceListener;
        ServerNotify notify = iNotify;
        // A search frame is int channel, int frame index, long timestamp, one keyframe byte (1
        // means key frame), then video data: 17 header bytes, so a 1017-byte body carries 1000
        // bytes of video.
        if (cmd == CMD_SEARCH_FRAME) {
            ByteBuffer head = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
            int channel = head.getInt();
            int frameIndex = head.getInt();
            long timestamp = head.getLong();
            boolean keyframe = head.get() == 1;
            byte[] data = Arrays.copyOfRange(body, head.position(), body.length);
            if (notify != null) {
                notify.onVideoData(channel, data, 0, timestamp, keyframe, 0, 0, 0, this, 0, frameIndex, data.length,
                        0, 0, new ArrayList<>());
            }
            return true;
        }
        // Only 0x0B01 to 0x0B07 are handled as XML replies; false lets onMessage try the defense
        // handler.
        if (cmd < CMD_FACE_GROUPS || cmd > CMD_SEARCH_PLAY) {
            return false;
        }
        String xml = new String(body, AppCharsets.DEFAULT);
        int result = parseResponse(xml);
        Element content = content(xml);
        // A success without content becomes -1, so no branch below reads a null element.
        if (result == 0 && content == null) {
            result = -1;
        }
        String deviceId = deviceId();
        switch (cmd) {
            case CMD_FACE_GROUPS:
                if (faces != null) {
                    faces.onFaceFeatureGroup(deviceId, result, result == 0 ? groups(content) : null);
                }
                break;
            case CMD_FACE_NAMES:
                if (faces != null) {
                    faces.onQueryFaceNameList(deviceId, result, result == 0 ? persons(content) : null);
                }
                break;
            case CMD_FACE_BY_NAME:
                if (faces != null) {
                    faces.onSearchFaceFeatureByName(deviceId, result, result == 0 ? persons(content) : null);
                }
                break;
            case CMD_FACE_IMAGE:
                // The image and person id are read only on success, which by now implies content;
                // a failure gives no callback.
                if (faces != null && result == 0) {
                    faces.onRequestFacePersonalInfoImage(
                            Base64.decode(content.elementText("image"), Base64.DEFAULT),
                            GUid.fromString(content.elementText("personId")));
                }
                break;
            case CMD_SEARCH_PROGRESS:
                // current and total are counts, such as 3 of 10; a failed progress reply gives no
                // callback.
                if (notify != null && result == 0) {
                    notify.onSearchProgress(deviceId, Integer.parseInt(content.elementText("current")),
                            Integer.parseInt(content.elementText("total")));
                }
                break;
            case CMD_IMAGE_SEARCH:
                DeviceItem item = getDeviceItem(false);
                // A storage error goes to its own callback with the device's address and command
                // port; without a device item it falls through to onSearchImageByImage with that
                // code and no matches.
                if (faces != null && result == ERROR_SD_CARD_STATUS && item != null) {
                    faces.onReplySdCardStatusError(deviceId, item.getServerAddress(), item.getServerCmdPort());
                } else if (faces != null) {
                    faces.onSearchImageByImage(deviceId, result, result == 0 ? matches(content) : null);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Each item's count attribute must be a number, and ids lose their braces.
     */
    private static ServerNVMSHeader.FaceFeatureGroupInfo groups(Element content) {
        ServerNVMSHeader.FaceFeatureGroupInfo info = new ServerNVMSHeader.FaceFeatureGroupInfo();
        for (Element element : content.elements("item")) {
            ServerNVMSHeader.FaceFeatureGroupInfo.Group group = new ServerNVMSHeader.FaceFeatureGroupInfo.Group();
            group.id = id(element.attributeValue("id"));
            group.count = Integer.parseInt(element.attributeValue("count"));
            group.name = element.getText();
            info.groups.add(group);
        }
        return info;
    }

    private static ServerNVMSHeader.FaceNameListInfo persons(Element content) {
        ServerNVMSHeader.FaceNameListInfo info = new ServerNVMSHeader.FaceNameListInfo();
        for (Element element : content.elements("item")) {
            ServerNVMSHeader.FaceNameListInfo.Person person = new ServerNVMSHeader.FaceNameListInfo.Person();
            person.id = id(element.attributeValue("id"));
            person.groupId = id(element.attributeValue("groupId"));
            person.name = element.getText();
            info.persons.add(person);
        }
        return info;
    }

    /**
     * Each item needs numeric channel and similarity attributes; parseInt fails on a missing one.
     */
    private static ServerNVMSHeader.ImageSearchInfo matches(Element content) {
        ServerNVMSHeader.ImageSearchInfo info = new ServerNVMSHeader.ImageSearchInfo();
        for (Element element : content.elements("item")) {
            ServerNVMSHeader.ImageSearchInfo.Match match = new ServerNVMSHeader.ImageSearchInfo.Match();
            match.channel = Integer.parseInt(element.attributeValue("channel"));
            match.time = element.attributeValue("time");
            match.personId = id(element.attributeValue("personId"));
            match.similarity = Integer.parseInt(element.attributeValue("similarity"));
            info.matches.add(match);
        }
        return info;
    }

    // ---- defense: the arming config (DefenseSwitchConfig out, DefenseInfo back), its input sensors, disarm ----
    public static final int CMD_DEFENSE_GET = 0x0B10;
    public static final int CMD_DEFENSE_SET = 0x0B11;
    public static final int CMD_DEFENSE_DISARM = 0x0B12;

    /**
     * Input sensors from the last defense reply that carried content; replaced, not merged, each
     * time.
     */
    private final List<ChannelInfo> sensors = new CopyOnWriteArrayList<>();

    @Override
    public List<ChannelInfo> getRemoteItems() {
        return sensors;
    }

    @Override
    public void requestDefenseConfig() {
        sendRequest(CMD_DEFENSE_GET, "");
    }

    @Override
    public void setDefenseConfig(DefenseSwitchConfig config) {
        sendRequest(CMD_DEFENSE_SET, buildDefenseXml(config));
    }

    @Override
    public void disarm() {
        sendRequest(CMD_DEFENSE_DISARM, "");
    }

    /** Every defense reply carries the device's whole config, which reaches the notifier. */
    private void onDefenseMessage(int cmd, byte[] body) {
        // Only 0x0B10 to 0x0B12 are defense replies; anything else was not taken by any handler
        // and is dropped.
        if (cmd < CMD_DEFENSE_GET || cmd > CMD_DEFENSE_DISARM) {
            return;
        }
        String xml = new String(body, AppCharsets.DEFAULT);
        int result = parseResponse(xml);
        Element content = content(xml);
        DefenseInfo info = null;
        if (result == 0 && content != null) {
            info = defenseInfo(content);
        }
        ServerNotify notify = iNotify;
        if (notify != null) {
            // The notifier gets the status with null info on failure, 0 with the config on
            // success, and -1 for a success with no content.
            notify.onDefenseChanged(this, info == null && result == 0 ? -1 : result, info);
        }
    }

    private DefenseInfo defenseInfo(Element content) {
        DefenseInfo info = new DefenseInfo();
        info.setDeviceId(deviceId());
        // Each switch is true only for the exact text "true"; a missing element reads as false.
        info.setArmed("true".equals(content.elementText("defenseSwitch")));
        info.setRemoteSwitch("true".equals(content.elementText("remoteSwitch")));
        info.setNodeMode("true".equals(content.elementText("sensorSwitch")));
        info.setSingleNodeId(id(content.elementText("inputSourceSensor")));
        // defenseTypes, defenseSwitchParam and sensors, plus each node's defenseAttrs, must be
        // present in a successful reply, because element() returns null for a missing one.
        for (Element type : content.element("defenseTypes").elements("item")) {
            info.getDefenseTypeArray().add(type.getText());
        }
        for (Element element : content.element("defenseSwitchParam").elements("item")) {
            DefenseInfo.DefenseNodeInfo node = new DefenseInfo.DefenseNodeInfo();
            node.setNodeId(id(element.attributeValue("id")));
            node.setDetailType(element.elementText("nodeType"));
            for (Element attr : element.element("defenseAttrs").elements("item")) {
                node.getDefenseCfgArray().add(attr.getText());
            }
            // Only nodeType "sensor" goes to the sensor array; any other value, or none, counts as
            // a channel node.
            if ("sensor".equals(node.getDetailType())) {
                info.getSensorDefenseInfoArray().add(node);
            } else {
                info.getChannelDefenseInfoArray().add(node);
            }
        }
        List<ChannelInfo> list = new ArrayList<>();
        for (Element element : content.element("sensors").elements("item")) {
            ChannelInfo sensor = new ChannelInfo();
            sensor.guid = GUid.fromString(element.attributeValue("id"));
            // Sensors get a 1-based index from their position; channelIndex is not set.
            sensor.index = list.size() + 1;
            sensor.name = element.getText();
            list.add(sensor);
        }
        // The sensor list is swapped only after the whole config was read, so a bad reply leaves
        // the previous sensors.
        sensors.clear();
        sensors.addAll(list);
        return info;
    }

    // AI search
    public static final int CMD_AI_TARGET_SEARCH = 0x0201;
    public static final int CMD_AI_SNAP_SEARCH = 0x0202;
    public static final int CMD_AI_IMAGE = 0x0203;
    /**
     * Replaced on each successful login reply with content; a copy-on-write set so checks from
     * other threads see a stable snapshot.
     */
    private final Set<String> aiCapabilities = new CopyOnWriteArraySet<>();

    public List<ChannelInfo> getChannelInfos() {
        return channels;
    }

    /**
     * Whether the device named this AI capability (face, smart, temperature, yituSnap, plateColor) at login.
     */
    public boolean supportsAi(String name) {
        // Exact, case-sensitive match against the names as the device sent them.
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
        // Split on commas without trimming, so "face, smart" stores " smart", which does not match
        // "smart"; a missing or empty aiCapability leaves the set empty.
        if (text != null && !text.isEmpty()) {
            aiCapabilities.addAll(Arrays.asList(text.split(",")));
        }
        // Derived again on every login, so a device that stops naming plateColor turns it off.
        m_bSupportPlateColor = aiCapabilities.contains("plateColor");
    }

    private static String tag(String name, Object value) {
        // A List is joined with commas and null gives an empty element: tag("channels", [1, 2])
        // yields <channels>1,2</channels>. The text is escaped.
        String text = value instanceof List ? TextUtils.join(",", (List<?>) value) : String.valueOf(value == null ? "" : value);
        return "<" + name + ">" + escape(text) + "</" + name + ">";
    }

    /**
     * A target search (type 1 smart target, 2 picture, 3 IPC vehicle); the reply reaches the callback.
     */
    @Override
    public void aiTargetSearch(int type, AITargetSearchReq req, AIPicSearchCallback callback) {
        // super runs before sending; the reply is delivered to mSearchImageCallback in
        // onAiSearchReply.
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
        // Shares the target search's reply path, so its result reaches mSearchImageCallback as
        // well.
        sendAiSearch(CMD_AI_SNAP_SEARCH, xml);
    }

    /**
     * When the frame can't be sent, a local reply with status fail and error 101 goes through
     * onAiSearchReply at once, on the caller's thread, so the callback still hears back.
     */
    private void sendAiSearch(int cmd, String xml) {
        if (!sendFrame(cmd, xml.getBytes(AppCharsets.DEFAULT))) {
            onAiSearchReply("<response><status>fail</status><errorCode>101</errorCode></response>");
        }
    }

    /**
     * The code is parseResponse's result, and the device's server address is attached, null
     * without a device item.
     */
    private void onAiSearchReply(String xml) {
        SearchImageByImageResponse response = new SearchImageByImageResponse();
        response.setCode(parseResponse(xml));
        DeviceItem item = getDeviceItem(false);
        response.setAddress(item == null ? null : item.getServerAddress());
        Element content = content(xml);
        if (content != null) {
            for (Element element : content.elements("item")) {
                ServerNVMSHeader.ImageSearchInfo.Match target = new ServerNVMSHeader.ImageSearchInfo.Match();
                target.id = element.attributeValue("id");
                target.channelId = element.attributeValue("channel");
                // The channel attribute is a GUID string turned into the device's channel index
                // through the channels list; -1 when that channel is not listed.
                target.channel = getChannelIndex(GUid.fromString(target.channelId));
                target.channelName = element.attributeValue("channelName");
                target.time = element.attributeValue("time");
                target.kind = element.attributeValue("kind");
                target.type = element.attributeValue("type");
                // A missing similarity reads as 0, unlike the image search replies, where it is
                // required.
                target.similarity = Integer.parseInt(element.attributeValue("similarity", "0"));
                target.plate = element.attributeValue("plate");
                response.getFaceSearchList().add(target);
            }
        }
        // Read once, so the reply goes to one callback even if it is replaced meanwhile.
        AIPicSearchCallback callback = mSearchImageCallback;
        if (callback != null) {
            callback.onSearchResult(response);
        }
    }

    /**
     * The picture of a target the device found; the reply reaches the callback with the target's id.
     */
    @Override
    public void searchImage(String imageId, AISearchImageCallback callback) {
        super.searchImage(imageId, callback);
        // The id is escaped by tag and reused below, so a failed send reports the same id.
        String id = tag("id", imageId);
        if (!sendFrame(CMD_AI_IMAGE, ("<request>" + id + "</request>").getBytes(AppCharsets.DEFAULT))) {
            // The local failure reply carries the id in content, so the callback gets that id with
            // a null image.
            onAiImageReply("<response><status>fail</status><errorCode>101</errorCode><content>" + id + "</content></response>");
        }
    }

    private void onAiImageReply(String xml) {
        Element content = content(xml);
        // The image is read only on status 0 with content; otherwise null.
        String image = parseResponse(xml) == 0 && content != null ? content.elementText("image") : null;
        AISearchImageCallback callback = searchImageCallback;
        if (callback != null) {
            // The id is "" when the reply has no content, and the image is null when the reply had
            // none.
            callback.onSearchImage(content == null ? "" : content.elementText("id"),
                    image == null ? null : Base64.decode(image, Base64.DEFAULT));
        }
    }
}
