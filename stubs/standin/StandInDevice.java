package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a camera/NVR, which is a device and is not rebuilt here. It listens on loopback and speaks
 * the app's device protocol (see unnamed.ServerConnection and unnamed.ServerNVMS): traversal by serial
 * number, login against its own users (a wrong password counts down the attempts left, then locks the
 * user), its channel list, a config block of its PTZ presets, cruises and channel alarms, XML requests,
 * heartbeats, and talk audio, which it keeps; its face library and recordings, searched by face picture with
 * progress and played back as frames; and its arming (defense) config with its input sensors. AI target and snap searches are answered from the targets it
 * keeps ({@link #addTarget}: faces, people and vehicles with their times, attributes, plates, masks and body
 * temperatures), pictures matched by their similarity; the AI capabilities it names at login decide which
 * searches it answers (404 otherwise). It gives a kept target's picture by the target's id. It can be
 * shared by a QR code whose login takes a verification code ({@link #addShare}: 20 once the share expired),
 * and answers the app's local network search ({@link #startSearchResponder}).
 * <p>
 * Start: {@code StandInDevice.main(port, user, password, channelCount)}, or from a test with
 * {@link #start(int)} (0 picks a free port) and {@link #stop()}.
 */
public class StandInDevice {
    private static final int MAGIC = 0x534D564E;
    private static final int CMD_LOGIN = 0x0101;
    private static final int CMD_LOGOUT = 0x0102;
    private static final int CMD_CHANNEL_LIST = 0x0103;
    private static final int CMD_CONFIG = 0x0104;
    private static final int CMD_XML = 0x0105;
    private static final int CMD_HEARTBEAT = 0x0106;
    private static final int CMD_TALK_START = 0x0107;
    private static final int CMD_TALK_DATA = 0x0108;
    private static final int CMD_TALK_STOP = 0x0109;
    private static final int CMD_TRAVERSAL = 0x0110;
    private static final int ATTEMPTS = 5;
    private static final int LOCK_SECONDS = 300;

    public static class Channel {
        public final String guid;
        public final int index;
        public final String name;
        final List<int[]> presets = new ArrayList<>();
        final List<String> presetNames = new ArrayList<>();
        final List<Object[]> cruises = new ArrayList<>();

        Channel(String guid, int index, String name) {
            this.guid = guid;
            this.index = index;
            this.name = name;
        }
    }

    public final String serialNumber;
    public final String deviceName;
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Map<String, Integer> attemptsLeft = new ConcurrentHashMap<>();
    private final Map<String, Long> lockedUntil = new ConcurrentHashMap<>();
    private final List<Channel> channels = new CopyOnWriteArrayList<>();
    private final List<int[]> channelAlarms = new CopyOnWriteArrayList<>();
    private final ByteArrayOutputStream talkAudio = new ByteArrayOutputStream();
    private ServerSocket serverSocket;

    public StandInDevice(String serialNumber, String deviceName) {
        this.serialNumber = serialNumber;
        this.deviceName = deviceName;
    }

    public void addUser(String user, String password) {
        users.put(user, password);
        attemptsLeft.put(user, ATTEMPTS);
    }

    public Channel addChannel(String name) {
        Channel channel = new Channel(UUID.randomUUID().toString().toUpperCase(), channels.size(), name);
        channels.add(channel);
        return channel;
    }

    public void addPreset(Channel channel, int index, String name, boolean enable) {
        channel.presets.add(new int[]{index, enable ? 1 : 0});
        channel.presetNames.add(name);
    }

    /** points: {preset, dwellSpeed, dwellTime} each. */
    public void addCruise(Channel channel, int index, String name, int[][] points) {
        channel.cruises.add(new Object[]{index, name, points});
    }

    public void addChannelAlarm(int id, Channel channel, boolean enable) {
        channelAlarms.add(new int[]{id, channel.index, enable ? 1 : 0});
    }

    public synchronized byte[] getTalkAudio() {
        return talkAudio.toByteArray();
    }

    public int start(int port) throws IOException {
        serverSocket = Loopback.listen(port, "StandInDevice", this::serve);
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void serve(Socket client) {
        String loggedInUser = null;
        try (Socket socket = client) {
            DataInputStream input = new DataInputStream(socket.getInputStream());
            OutputStream output = socket.getOutputStream();
            byte[] head = new byte[16];
            while (true) {
                input.readFully(head);
                ByteBuffer buffer = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                if (buffer.getInt() != MAGIC) {
                    return;
                }
                int cmd = buffer.getInt();
                int seq = buffer.getInt();
                byte[] body = new byte[buffer.getInt()];
                input.readFully(body);
                String text = new String(body, StandardCharsets.UTF_8);
                byte[] reply;
                if (cmd == CMD_TRAVERSAL) {
                    reply = xml(serialNumber.equals(text) ? success("") : failure(404, ""));
                } else if (cmd == CMD_LOGIN) {
                    String user = field(text, "userName");
                    String result = text.contains("<verifyCode>")
                            ? shareLogin(user, field(text, "password"), field(text, "verifyCode"), field(text, "time"))
                            : login(user, field(text, "password"));
                    loggedInUser = result.contains("<status>success</status>") ? user : null;
                    reply = xml(result);
                } else if (cmd == CMD_LOGOUT) {
                    return;
                } else if (loggedInUser == null) {
                    reply = xml(failure(5, ""));
                } else {
                    reply = answer(cmd, body, text, output, seq);
                }
                if (reply != null) {
                    synchronized (output) {
                        output.write(frame(cmd, seq, reply));
                        output.flush();
                    }
                }
            }
        } catch (IOException e) {
            // the app closed the connection
        }
    }

    private byte[] answer(int cmd, byte[] body, String text, OutputStream output, int seq) throws IOException {
        switch (cmd) {
            case CMD_CHANNEL_LIST:
                StringBuilder items = new StringBuilder();
                for (Channel channel : channels) {
                    items.append("<item id=\"{").append(channel.guid).append("}\" index=\"").append(channel.index)
                            .append("\">").append(escape(channel.name)).append("</item>");
                }
                return xml(success(items.toString()));
            case CMD_CONFIG:
                return configBlock();
            case CMD_XML:
                if ("queryDeviceInfo".equals(field(text, "url"))) {
                    return xml(success(deviceInfo()));
                }
                return xml(failure(404, ""));
            case CMD_HEARTBEAT:
                return new byte[0];
            case CMD_TALK_START:
            case CMD_TALK_STOP:
                return xml(success(""));
            // AI search
            case CMD_AI_TARGET_SEARCH:
                return xml(aiCapabilities.contains("smart") || aiCapabilities.contains("face") ? targetSearch(text) : failure(404, ""));
            case CMD_AI_SNAP_SEARCH:
                return xml(aiCapabilities.contains("yituSnap") ? snapSearch(text) : failure(404, ""));
            case CMD_AI_IMAGE:
                return xml(targetImage(field(text, "id")));
            case CMD_TALK_DATA:
                synchronized (this) {
                    talkAudio.write(body, 0, body.length);
                }
                return null;
            default:
                byte[] extra = answerSearch(cmd, text, output, seq);
                return extra != null ? extra : answerDefense(cmd, body);
        }
    }

    private String login(String user, String password) {
        long now = System.currentTimeMillis();
        Long until = lockedUntil.get(user == null ? "" : user);
        if (until != null && until > now) {
            return failure(26, "<errorInfo>RamainCount=0 Locked=1 RamainTime=" + (until - now) / 1000 + " </errorInfo>");
        }
        String expected = user == null ? null : users.get(user);
        if (expected != null && expected.equals(password)) {
            attemptsLeft.put(user, ATTEMPTS);
            return success(deviceInfo() + "<sessionId>" + UUID.randomUUID() + "</sessionId>");
        }
        if (expected == null) {
            return failure(2, "<errorInfo>RamainCount=0 Locked=0 RamainTime=0 </errorInfo>");
        }
        int left = attemptsLeft.merge(user, -1, Integer::sum);
        if (left <= 0) {
            lockedUntil.put(user, now + LOCK_SECONDS * 1000L);
            attemptsLeft.put(user, ATTEMPTS);
            return failure(26, "<errorInfo>RamainCount=0 Locked=1 RamainTime=" + LOCK_SECONDS + " </errorInfo>");
        }
        return failure(2, "<errorInfo>RamainCount=" + left + " Locked=0 RamainTime=0 </errorInfo>");
    }

    private String deviceInfo() {
        return "<deviceName>" + escape(deviceName) + "</deviceName><sn>" + escape(serialNumber)
                + "</sn><softVersion>" + escape(softVersion) + "</softVersion><channelCount>" + channels.size() + "</channelCount>"
                + "<aiCapability>" + String.join(",", aiCapabilities) + "</aiCapability>";
    }

    /** Block head, item heads, then the payloads: presets and cruises per channel, channel alarms. */
    private byte[] configBlock() {
        List<short[]> ids = new ArrayList<>();
        List<byte[]> payloads = new ArrayList<>();
        List<Integer> nums = new ArrayList<>();
        for (Channel channel : channels) {
            if (!channel.presets.isEmpty()) {
                ByteBuffer presets = le(40 * channel.presets.size());
                for (int i = 0; i < channel.presets.size(); i++) {
                    presets.put((byte) channel.presets.get(i)[1]).put((byte) channel.presets.get(i)[0]).putShort((short) 0)
                            .put(name(channel.presetNames.get(i)));
                }
                ids.add(new short[]{(short) (0xF800 + channel.index)});
                payloads.add(presets.array());
                nums.add(channel.presets.size());
            }
            if (!channel.cruises.isEmpty()) {
                int points = 0;
                for (Object[] cruise : channel.cruises) {
                    points += ((int[][]) cruise[2]).length;
                }
                ByteBuffer cruises = le(48 * channel.cruises.size() + 12 * points);
                int offset = 48 * channel.cruises.size();
                for (Object[] cruise : channel.cruises) {
                    int[][] cruisePoints = (int[][]) cruise[2];
                    cruises.putInt((Integer) cruise[0]).putInt(cruisePoints.length).put(name((String) cruise[1])).putInt(offset);
                    offset += 12 * cruisePoints.length;
                }
                for (Object[] cruise : channel.cruises) {
                    for (int[] point : (int[][]) cruise[2]) {
                        cruises.putInt(point[0]).putInt(point[1]).putInt(point[2]);
                    }
                }
                ids.add(new short[]{(short) (0xF840 + channel.index)});
                payloads.add(cruises.array());
                nums.add(channel.cruises.size());
            }
        }
        if (!channelAlarms.isEmpty()) {
            ByteBuffer alarms = le(12 * channelAlarms.size());
            for (int[] alarm : channelAlarms) {
                alarms.putInt(alarm[0]).putInt(alarm[1]).putInt(alarm[2]);
            }
            ids.add(new short[]{3646});
            payloads.add(alarms.array());
            nums.add(channelAlarms.size());
        }
        if (!defenseTypes.isEmpty()) {
            ids.add(new short[]{3918});
            payloads.add(new byte[]{(byte) (armed ? 1 : 0)});
            nums.add(1);
        }
        int size = 8 + 12 * ids.size();
        for (byte[] payload : payloads) {
            size += payload.length;
        }
        ByteBuffer block = le(size).putInt(ids.size()).putInt(1);
        for (int i = 0; i < ids.size(); i++) {
            block.putShort(ids.get(i)[0]).putShort((short) 0).putInt(payloads.get(i).length).putInt(nums.get(i));
        }
        for (byte[] payload : payloads) {
            block.put(payload);
        }
        return block.array();
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] name(String name) {
        byte[] fixed = new byte[36];
        byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, fixed, 0, Math.min(bytes.length, fixed.length));
        return fixed;
    }

    private static byte[] frame(int cmd, int seq, byte[] payload) {
        return le(16 + payload.length).putInt(MAGIC).putInt(cmd).putInt(seq).putInt(payload.length).put(payload).array();
    }

    private static byte[] xml(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static String success(String content) {
        return "<response><status>success</status><content>" + content + "</content></response>";
    }

    private static String failure(int errorCode, String content) {
        return "<response><status>fail</status><errorCode>" + errorCode + "</errorCode><content>" + content
                + "</content></response>";
    }

    private static String field(String xml, String name) {
        Matcher matcher = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return matcher.find() ? matcher.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // AI search
    private static final int CMD_AI_TARGET_SEARCH = 0x0201;
    private static final int CMD_AI_SNAP_SEARCH = 0x0202;
    private static final int CMD_AI_IMAGE = 0x0203;
    /** What the device tells at login that it can search: face, smart, temperature, yituSnap, plateColor. */
    public final Set<String> aiCapabilities = new CopyOnWriteArraySet<>(Arrays.asList("face", "smart"));
    public volatile String softVersion = "1.0.0";
    private final List<Target> targets = new CopyOnWriteArrayList<>();

    /** A target the device has seen: its kind (face, person, car, motor), channel, event type and UTC time. */
    public static class Target {
        public final String id;
        public final String kind;
        public final Channel channel;
        public final String type;
        public final String time;
        public byte[] image = new byte[0];
        public final Set<String> attributes = new HashSet<>();
        public String plate = "";
        public String plateColor = "";
        public String mask = "notWorn";
        public float temperature = 36.5f;

        Target(String id, String kind, Channel channel, String type, String time) {
            this.id = id;
            this.kind = kind;
            this.channel = channel;
            this.type = type;
            this.time = time;
        }
    }

    public List<Target> getTargets() {
        return targets;
    }

    /** A kept target's picture, by the target's id. */
    private String targetImage(String id) {
        for (Target target : targets) {
            if (target.id.equals(id) && target.image.length > 0) {
                return success("<id>" + id + "</id><image>" + Base64.getEncoder().encodeToString(target.image) + "</image>");
            }
        }
        return failure(404, "<id>" + escape(String.valueOf(id)) + "</id>");
    }

    public Target addTarget(String kind, Channel channel, String type, String time) {
        Target target = new Target(String.valueOf(targets.size() + 1), kind, channel, type, time);
        targets.add(target);
        return target;
    }

    private static Set<String> list(String text) {
        return text == null || text.isEmpty() ? new HashSet<>() : new HashSet<>(Arrays.asList(text.split(",")));
    }

    /** Time range, channels and event types, each matching everything when not given. */
    private boolean inScope(Target target, String request) {
        Set<String> channelIds = list(field(request, "channels"));
        Set<String> types = list(field(request, "types"));
        return target.time.compareTo(field(request, "startTime")) >= 0 && target.time.compareTo(field(request, "endTime")) <= 0
                && (channelIds.isEmpty() || channelIds.contains(target.channel.guid))
                && (types.isEmpty() || types.contains(target.type));
    }

    /** Shares of the byte-value histograms the two pictures have in common, in percent. */
    private static int similarity(byte[] a, byte[] b) {
        if (a.length == 0 || b.length == 0) {
            return 0;
        }
        double[] ha = new double[256];
        double[] hb = new double[256];
        for (byte x : a) {
            ha[x & 0xFF] += 1.0 / a.length;
        }
        for (byte x : b) {
            hb[x & 0xFF] += 1.0 / b.length;
        }
        double common = 0;
        for (int i = 0; i < 256; i++) {
            common += Math.min(ha[i], hb[i]);
        }
        return (int) Math.round(common * 100);
    }

    /** Attribute filter "plate=..;plateColor=a,b;person=..;car=..;motor=..;target=a,b": the target's kind must have all it names, and be one of target's. */
    private static boolean matchesAttributes(Target target, String message) {
        for (String part : message.split(";")) {
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            if (value.isEmpty()) {
                continue;
            }
            if (key.equals("plate") && !target.plate.contains(value)
                    || key.equals("plateColor") && !list(value).contains(target.plateColor)
                    || key.equals(target.kind) && !target.attributes.containsAll(list(value))
                    || key.equals("target") && !list(value).contains(target.kind)) {
                return false;
            }
        }
        return true;
    }

    /** type 1: targets of the kinds and attributes asked; 2: faces like the picture; 3: vehicles by plate. */
    private String targetSearch(String request) {
        int type = Integer.parseInt(field(request, "type"));
        Set<String> kinds = list(field(request, "targets"));
        String image = field(request, "image");
        byte[] picture = image == null || image.isEmpty() ? new byte[0] : Base64.getDecoder().decode(image);
        int threshold = Integer.parseInt(field(request, "similarity"));
        StringBuilder items = new StringBuilder();
        for (Target target : targets) {
            int score = 0;
            boolean found;
            if (type == 2) {
                score = similarity(picture, target.image);
                found = target.kind.equals("face") && inScope(target, request) && (picture.length == 0 || score >= threshold);
            } else if (type == 3) {
                found = (target.kind.equals("car") || target.kind.equals("motor")) && inScope(target, request)
                        && target.plate.contains(field(request, "plate"));
            } else {
                found = inScope(target, request) && (kinds.isEmpty() || kinds.contains(target.kind))
                        && matchesAttributes(target, field(request, "attribute"));
            }
            if (found) {
                items.append(item(target, score));
            }
        }
        return success(items.toString());
    }

    /** Targets in scope, with the mask and body temperature asked (normal is 36.0 to 37.5). */
    private String snapSearch(String request) {
        String mask = field(request, "maskType");
        String temperature = field(request, "temperatureType");
        StringBuilder items = new StringBuilder();
        for (Target target : targets) {
            boolean normal = target.temperature >= 36.0f && target.temperature <= 37.5f;
            boolean found = inScope(target, request)
                    && (mask == null || mask.isEmpty() || mask.equals("byAll") || mask.equals(target.mask))
                    && (temperature == null || temperature.isEmpty() || temperature.equals("all")
                    || temperature.equals("normal") && normal || temperature.equals("abnormal") && !normal
                    || temperature.equals("include") && target.temperature >= Float.parseFloat(field(request, "minTemperature"))
                    && target.temperature <= Float.parseFloat(field(request, "maxTemperature")));
            if (found) {
                items.append(item(target, 0));
            }
        }
        return success(items.toString());
    }

    private static String item(Target target, int similarity) {
        return "<item id=\"" + target.id + "\" channel=\"" + target.channel.guid + "\" channelName=\"" + escape(target.channel.name)
                + "\" time=\"" + target.time + "\" kind=\"" + target.kind + "\" type=\"" + target.type + "\" similarity=\""
                + similarity + "\" plate=\"" + escape(target.plate) + "\"/>";
    }

    // ---- device add (DeviceLoginLayout): shares logged in by a verification code, local network search ----
    private static final int CMD_SEARCH = 0x0111;
    /** A share's token (the QR code's info) to its user and verification code. */
    private final Map<String, String[]> shares = new ConcurrentHashMap<>();
    private java.net.DatagramSocket searchSocket;

    /** Shares the device with whoever has its QR code (info) and, unless the code is "0000", the code it shows. */
    public void addShare(String user, String info, String code) {
        shares.put(info, new String[]{user, code});
    }

    /** time: the share's expiry, in seconds since 1970. */
    private String shareLogin(String user, String info, String code, String time) {
        String[] share = shares.get(info == null ? "" : info);
        if (share == null || !share[0].equals(user)) {
            return failure(2, "<errorInfo>RamainCount=0 Locked=0 RamainTime=0 </errorInfo>");
        }
        if (Long.parseLong(time) * 1000L < System.currentTimeMillis()) {
            return failure(20, "");
        }
        if (!share[1].equals(code)) {
            return failure(2, "<errorInfo>RamainCount=0 Locked=0 RamainTime=0 </errorInfo>");
        }
        return success(deviceInfo() + "<sessionId>" + UUID.randomUUID() + "</sessionId>");
    }

    /**
     * Answers the app's local network search (a frame with cmd 0x0111 by UDP) on loopback udpPort (0 picks a
     * free one) with its name and the port it listens on; call after {@link #start}.
     */
    public int startSearchResponder(int udpPort) throws IOException {
        searchSocket = new java.net.DatagramSocket(udpPort, InetAddress.getLoopbackAddress());
        Thread responder = new Thread(() -> {
            byte[] buffer = new byte[1024];
            while (!searchSocket.isClosed()) {
                try {
                    java.net.DatagramPacket packet = new java.net.DatagramPacket(buffer, buffer.length);
                    searchSocket.receive(packet);
                    ByteBuffer head = ByteBuffer.wrap(buffer, 0, packet.getLength()).order(ByteOrder.LITTLE_ENDIAN);
                    if (packet.getLength() < 16 || head.getInt() != MAGIC || head.getInt() != CMD_SEARCH) {
                        continue;
                    }
                    byte[] reply = frame(CMD_SEARCH, head.getInt(), xml(success("<deviceName>" + escape(deviceName)
                            + "</deviceName><port>" + serverSocket.getLocalPort() + "</port>")));
                    searchSocket.send(new java.net.DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                } catch (IOException e) {
                    return;
                }
            }
        }, "StandInDevice search");
        responder.setDaemon(true);
        responder.start();
        return searchSocket.getLocalPort();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StandInDevice device = new StandInDevice("SN" + Long.toHexString(System.nanoTime()).toUpperCase(), "Stand-in NVR");
        device.addUser(args.length > 1 ? args[1] : "admin", args.length > 2 ? args[2] : "admin");
        int count = args.length > 3 ? Integer.parseInt(args[3]) : 4;
        for (int i = 0; i < count; i++) {
            device.addChannel("Channel " + (i + 1));
        }
        System.out.println("stand-in device " + device.serialNumber + " on 127.0.0.1:" + device.start(port));
        Thread.currentThread().join();
    }

    // ---- device search: face library (groups, people and their face pictures), recordings, SD card ----
    private static final int CMD_FACE_GROUPS = 0x0B01;
    private static final int CMD_FACE_NAMES = 0x0B02;
    private static final int CMD_FACE_BY_NAME = 0x0B03;
    private static final int CMD_FACE_IMAGE = 0x0B04;
    private static final int CMD_IMAGE_SEARCH = 0x0B05;
    private static final int CMD_SEARCH_PROGRESS = 0x0B06;
    private static final int CMD_SEARCH_PLAY = 0x0B07;
    private static final int CMD_SEARCH_FRAME = 0x0B08;
    private static final int ERROR_SD_CARD_STATUS = 536870934;

    private static class Person {
        final String id = UUID.randomUUID().toString().toUpperCase();
        String groupId;
        String name;
        byte[] image;
    }

    private static class Recording {
        int channel;
        String time;
        String personId;
        List<byte[]> frames;
    }

    private final Map<String, String> faceGroups = new java.util.LinkedHashMap<>();
    private final List<Person> persons = new CopyOnWriteArrayList<>();
    private final List<Recording> recordings = new CopyOnWriteArrayList<>();
    private volatile boolean sdCardFault;

    public synchronized String addFaceGroup(String name) {
        String id = UUID.randomUUID().toString().toUpperCase();
        faceGroups.put(id, name);
        return id;
    }

    public String addPerson(String groupId, String name, byte[] image) {
        Person person = new Person();
        person.groupId = groupId;
        person.name = name;
        person.image = image;
        persons.add(person);
        return person.id;
    }

    /** A recording of the channel at time ("yyyy-MM-dd HH:mm:ss") in which the person is seen. */
    public void addRecording(Channel channel, String time, String personId, byte[]... frames) {
        Recording recording = new Recording();
        recording.channel = channel.index;
        recording.time = time;
        recording.personId = personId;
        recording.frames = Arrays.asList(frames);
        recordings.add(recording);
    }

    /** While set, the storage can't be searched. */
    public void setSdCardFault(boolean fault) {
        sdCardFault = fault;
    }

    private byte[] answerSearch(int cmd, String text, OutputStream output, int seq) throws IOException {
        switch (cmd) {
            case CMD_FACE_GROUPS:
                StringBuilder groups = new StringBuilder();
                synchronized (this) {
                    for (Map.Entry<String, String> group : faceGroups.entrySet()) {
                        int count = 0;
                        for (Person person : persons) {
                            count += person.groupId.equals(group.getKey()) ? 1 : 0;
                        }
                        groups.append("<item id=\"{").append(group.getKey()).append("}\" count=\"").append(count)
                                .append("\">").append(escape(group.getValue())).append("</item>");
                    }
                }
                return xml(success(groups.toString()));
            case CMD_FACE_NAMES:
            case CMD_FACE_BY_NAME:
                String key = cmd == CMD_FACE_NAMES ? field(text, "groupId") : field(text, "name");
                StringBuilder found = new StringBuilder();
                for (Person person : persons) {
                    if (cmd == CMD_FACE_NAMES ? person.groupId.equals(key)
                            : person.name.toLowerCase().contains(String.valueOf(key).toLowerCase())) {
                        found.append("<item id=\"{").append(person.id).append("}\" groupId=\"{").append(person.groupId)
                                .append("}\">").append(escape(person.name)).append("</item>");
                    }
                }
                return xml(success(found.toString()));
            case CMD_FACE_IMAGE:
                String personId = field(text, "personId");
                for (Person person : persons) {
                    if (person.id.equals(personId)) {
                        return xml(success("<personId>{" + person.id + "}</personId><image>"
                                + Base64.getEncoder().encodeToString(person.image) + "</image>"));
                    }
                }
                return xml(failure(404, ""));
            case CMD_IMAGE_SEARCH:
                return imageSearch(text, output, seq);
            case CMD_SEARCH_PLAY:
                for (Recording recording : recordings) {
                    if (String.valueOf(recording.channel).equals(field(text, "channel"))
                            && recording.time.equals(field(text, "time"))) {
                        for (int i = 0; i < recording.frames.size(); i++) {
                            byte[] data = recording.frames.get(i);
                            send(output, CMD_SEARCH_FRAME, seq, le(17 + data.length).putInt(recording.channel)
                                    .putInt(i + 1).putLong(40L * i).put((byte) (i == 0 ? 1 : 0)).put(data).array());
                        }
                        return xml(success("<frameCount>" + recording.frames.size() + "</frameCount>"));
                    }
                }
                return xml(failure(404, ""));
            default:
                return null;
        }
    }

    /** Scans the recordings in the time range, telling the progress, for people whose face is similar enough. */
    private byte[] imageSearch(String text, OutputStream output, int seq) throws IOException {
        if (sdCardFault) {
            return xml(failure(ERROR_SD_CARD_STATUS, ""));
        }
        byte[] image = Base64.getDecoder().decode(field(text, "image"));
        int least = Integer.parseInt(field(text, "similarity"));
        String start = field(text, "startTime");
        String end = field(text, "endTime");
        Map<String, Integer> similar = new ConcurrentHashMap<>();
        for (Person person : persons) {
            int same = 0;
            for (int i = 0; i < Math.min(image.length, person.image.length); i++) {
                same += image[i] == person.image[i] ? 1 : 0;
            }
            int similarity = 100 * same / Math.max(1, Math.max(image.length, person.image.length));
            if (similarity >= least) {
                similar.put(person.id, similarity);
            }
        }
        StringBuilder matches = new StringBuilder();
        for (int i = 0; i < recordings.size(); i++) {
            Recording recording = recordings.get(i);
            boolean inRange = (start.isEmpty() || recording.time.compareTo(start) >= 0)
                    && (end.isEmpty() || recording.time.compareTo(end) <= 0);
            Integer similarity = similar.get(recording.personId);
            if (inRange && similarity != null) {
                matches.append("<item channel=\"").append(recording.channel).append("\" time=\"").append(recording.time)
                        .append("\" personId=\"{").append(recording.personId).append("}\" similarity=\"")
                        .append(similarity).append("\"/>");
            }
            send(output, CMD_SEARCH_PROGRESS, seq,
                    xml(success("<current>" + (i + 1) + "</current><total>" + recordings.size() + "</total>")));
        }
        return xml(success(matches.toString()));
    }

    private static void send(OutputStream output, int cmd, int seq, byte[] payload) throws IOException {
        synchronized (output) {
            output.write(frame(cmd, seq, payload));
            output.flush();
        }
    }

    // ---- defense: the arming config (switches, channels and sensors in defense, defense types), sensors ----
    private static final int CMD_DEFENSE_GET = 0x0B10;
    private static final int CMD_DEFENSE_SET = 0x0B11;
    private static final int CMD_DEFENSE_DISARM = 0x0B12;

    private final List<String> defenseTypes = new CopyOnWriteArrayList<>();
    private final List<String[]> sensors = new CopyOnWriteArrayList<>();
    /** id, node type ("channel" or "sensor"), then the defense types set on it. */
    private final List<List<String>> defenseNodes = new CopyOnWriteArrayList<>();
    private volatile boolean armed;
    private volatile boolean remoteSwitch = true;
    private volatile boolean sensorSwitch;
    private volatile String inputSourceSensor = "";

    /** The defense types the device has; a device with none has no defense config. */
    public void setDefenseTypes(String... types) {
        defenseTypes.clear();
        defenseTypes.addAll(Arrays.asList(types));
    }

    public String addSensor(String name) {
        String id = UUID.randomUUID().toString().toUpperCase();
        sensors.add(new String[]{id, name});
        return id;
    }

    public void addDefenseNode(String id, String nodeType, String... types) {
        List<String> node = new ArrayList<>(Arrays.asList(id, nodeType));
        node.addAll(Arrays.asList(types));
        defenseNodes.add(node);
    }

    /** The defense types set on the node, or null when it is not in defense. */
    public List<String> getDefenseNode(String id) {
        for (List<String> node : defenseNodes) {
            if (node.get(0).equalsIgnoreCase(id)) {
                return node.subList(2, node.size());
            }
        }
        return null;
    }

    public boolean isArmed() {
        return armed;
    }

    private byte[] answerDefense(int cmd, byte[] body) {
        if (defenseTypes.isEmpty() || cmd < CMD_DEFENSE_GET || cmd > CMD_DEFENSE_DISARM) {
            return xml(failure(404, ""));
        }
        if (cmd == CMD_DEFENSE_DISARM) {
            armed = false;
        } else if (cmd == CMD_DEFENSE_SET) {
            try {
                org.w3c.dom.Element request = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new java.io.ByteArrayInputStream(body)).getDocumentElement();
                List<List<String>> nodes = new ArrayList<>();
                org.w3c.dom.NodeList params = ((org.w3c.dom.Element) request.getElementsByTagName("defenseSwitchParam")
                        .item(0)).getChildNodes();
                for (int i = 0; i < params.getLength(); i++) {
                    org.w3c.dom.Element item = (org.w3c.dom.Element) params.item(i);
                    List<String> node = new ArrayList<>();
                    node.add(item.getAttribute("id").replace("{", "").replace("}", ""));
                    node.add(item.getElementsByTagName("nodeType").item(0).getTextContent());
                    org.w3c.dom.NodeList attrs = item.getElementsByTagName("defenseAttrs").item(0).getChildNodes();
                    for (int k = 0; k < attrs.getLength(); k++) {
                        node.add(attrs.item(k).getTextContent());
                    }
                    nodes.add(node);
                }
                armed = "true".equals(request.getElementsByTagName("defenseSwitch").item(0).getTextContent());
                remoteSwitch = "true".equals(request.getElementsByTagName("remoteSwitch").item(0).getTextContent());
                sensorSwitch = "true".equals(request.getElementsByTagName("sensorSwitch").item(0).getTextContent());
                inputSourceSensor = request.getElementsByTagName("inputSourceSensor").item(0).getTextContent()
                        .replace("{", "").replace("}", "");
                defenseNodes.clear();
                defenseNodes.addAll(nodes);
            } catch (Exception e) {
                return xml(failure(400, ""));
            }
        }
        StringBuilder config = new StringBuilder("<defenseSwitch>" + armed + "</defenseSwitch><remoteSwitch>" + remoteSwitch
                + "</remoteSwitch><sensorSwitch>" + sensorSwitch + "</sensorSwitch><inputSourceSensor>{" + inputSourceSensor
                + "}</inputSourceSensor><defenseSwitchParam type=\"list\">");
        for (List<String> node : defenseNodes) {
            config.append("<item id=\"{").append(node.get(0)).append("}\"><nodeType type=\"nodeType\">").append(node.get(1))
                    .append("</nodeType><defenseAttrs type=\"list\">");
            for (String type : node.subList(2, node.size())) {
                config.append("<item>").append(type).append("</item>");
            }
            config.append("</defenseAttrs></item>");
        }
        config.append("</defenseSwitchParam><defenseTypes type=\"list\">");
        for (String type : defenseTypes) {
            config.append("<item>").append(type).append("</item>");
        }
        config.append("</defenseTypes><sensors type=\"list\">");
        for (String[] sensor : sensors) {
            config.append("<item id=\"{").append(sensor[0]).append("}\">").append(escape(sensor[1])).append("</item>");
        }
        return xml(success(config.append("</sensors>").toString()));
    }
}
