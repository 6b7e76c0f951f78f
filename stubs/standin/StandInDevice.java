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
 * heartbeats, and talk audio, which it keeps. AI target and snap searches are answered from the targets it
 * keeps ({@link #addTarget}: faces, people and vehicles with their times, attributes, plates, masks and body
 * temperatures), pictures matched by their similarity; the AI capabilities it names at login decide which
 * searches it answers (404 otherwise).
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
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket client = serverSocket.accept();
                    Thread session = new Thread(() -> serve(client), "StandInDevice session");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "StandInDevice");
        acceptor.setDaemon(true);
        acceptor.start();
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
                    String result = login(user, field(text, "password"));
                    loggedInUser = result.contains("<status>success</status>") ? user : null;
                    reply = xml(result);
                } else if (cmd == CMD_LOGOUT) {
                    return;
                } else if (loggedInUser == null) {
                    reply = xml(failure(5, ""));
                } else {
                    reply = answer(cmd, body, text);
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

    private byte[] answer(int cmd, byte[] body, String text) {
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
            case CMD_TALK_DATA:
                synchronized (this) {
                    talkAudio.write(body, 0, body.length);
                }
                return null;
            default:
                return xml(failure(404, ""));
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
    /** What the device tells at login that it can search: face, smart, temperature, yituSnap. */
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

    /** Attribute filter "plate=..;plateColor=a,b;person=..;car=..;motor=..": the target's kind must have all it names. */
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
                    || key.equals(target.kind) && !target.attributes.containsAll(list(value))) {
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
}
