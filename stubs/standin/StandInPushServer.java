package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's push service, whose servers can't be had here. One loopback port plays its three
 * roles: the directory (GetTPNSServiceByApp), the registration server (GetGPNSService, app tokens with their
 * devices, per-device push config, channel names, push type and sound, offline messages, LINE notify) and
 * the push socket server (RegToGPNS links, heartbeats, alarm pushes and their acknowledgements). Every frame
 * is an 8-byte big-endian head {0x38383838, length} and UTF-8 XML ending in a NUL; a length of 0 is a
 * heartbeat. It keeps everything in memory, per app token.
 * <p>
 * Start: {@code StandInPushServer.main(port)}, or from a test with {@link #start(int)} (0 picks a free port)
 * and {@link #stop()}; then point the app's directory setting at 127.0.0.1 and that port.
 */
public class StandInPushServer {
    private static final int FLAG = 0x38383838;
    private static final Pattern PUSH_DEV = Pattern.compile("<PushDev>.*?</PushDev>", Pattern.DOTALL);

    private static class Token {
        final Map<String, String[]> devices = new LinkedHashMap<>();
        final Map<String, String> pushCfg = new LinkedHashMap<>();
        final Map<String, String> channelNames = new ConcurrentHashMap<>();
        final List<String[]> messages = new CopyOnWriteArrayList<>();
        String pushType = "";
        String sound = "";
        boolean lineBound = false;
        volatile OutputStream link;
    }

    /** Seconds between the app's heartbeats, told at registration. */
    public int keepAliveSeconds = 30;
    private final Map<String, Token> tokens = new ConcurrentHashMap<>();
    private final Set<String> acknowledged = ConcurrentHashMap.newKeySet();
    private final List<Socket> links = new CopyOnWriteArrayList<>();
    private final AtomicInteger registrations = new AtomicInteger();
    private final AtomicInteger nextMessageId = new AtomicInteger(1);
    private ServerSocket serverSocket;

    public int start(int port) throws IOException {
        serverSocket = Loopback.listen(port, "StandInPushServer", this::serve);
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        dropLinks();
    }

    /** Closes every push link, as a server restart would. */
    public void dropLinks() throws IOException {
        for (Socket link : links) {
            link.close();
        }
    }

    /** How many times an app has registered its push link. */
    public int registrations() {
        return registrations.get();
    }

    /** The serial numbers of the devices that this app token follows. */
    public synchronized List<String> devices(String token) {
        return new ArrayList<>(token(token).devices.keySet());
    }

    public synchronized String pushType(String token) {
        return token(token).pushType;
    }

    /** The app token linked a LINE account (this happens on LINE's side). */
    public synchronized void bindLine(String token) {
        token(token).lineBound = true;
    }

    /**
     * A device raised an alarm: every app token that follows the device gets a push, on its link if it has
     * one, and keeps it for its offline messages. Returns the message ids.
     */
    public synchronized List<String> pushAlarm(String deviceSn, String alarmType, int channel) throws IOException {
        List<String> ids = new ArrayList<>();
        for (Token token : tokens.values()) {
            String[] device = token.devices.get(deviceSn);
            if (device == null) {
                continue;
            }
            String id = String.valueOf(nextMessageId.getAndIncrement());
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            String channelName = token.channelNames.getOrDefault(device[0] + ":" + channel, "CH" + (channel + 1));
            String message = "<PushMsg><MsgID>" + id + "</MsgID><PushMsgType>DevAlarm</PushMsgType><DevSN>"
                    + escape(deviceSn) + "</DevSN><DevName>" + escape(device[1]) + "</DevName><ChName>"
                    + escape(channelName) + "</ChName><AlarmType>" + escape(alarmType) + "</AlarmType><AlarmTime>"
                    + time + "</AlarmTime><Sound>" + escape(token.sound) + "</Sound></PushMsg>";
            token.messages.add(new String[]{time, message});
            OutputStream link = token.link;
            if (link != null) {
                try {
                    send(link, "<Request><MsgType>SendGPNSPushMsg</MsgType><Params>" + message + "</Params></Request>");
                } catch (IOException e) {
                    // the app's link has just closed: the message waits for its offline request
                }
            }
            ids.add(id);
        }
        return ids;
    }

    /** Waits until the app acknowledges the push. */
    public boolean waitAcknowledged(String messageId, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!acknowledged.contains(messageId)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    private Token token(String token) {
        return tokens.computeIfAbsent(token == null ? "" : token, key -> new Token());
    }

    private void serve(Socket client) {
        Token linked = null;
        OutputStream linkOutput = null;
        try (Socket socket = client) {
            DataInputStream input = new DataInputStream(socket.getInputStream());
            OutputStream output = socket.getOutputStream();
            byte[] head = new byte[8];
            while (true) {
                input.readFully(head);
                ByteBuffer buffer = ByteBuffer.wrap(head);
                if (buffer.getInt() != FLAG) {
                    return;
                }
                int length = buffer.getInt();
                if (length == 0) {
                    send(output, null);
                    continue;
                }
                byte[] body = new byte[length];
                input.readFully(body);
                String xml = new String(body, 0, body[length - 1] == 0 ? length - 1 : length, StandardCharsets.UTF_8);
                String msgType = field(xml, "MsgType");
                if ("RegToGPNS".equals(msgType)) {
                    synchronized (this) {
                        linked = token(field(xml, "AppUserToken"));
                        linked.link = output;
                        linkOutput = output;
                    }
                    links.add(socket);
                    registrations.incrementAndGet();
                    send(output, response(msgType, 0, "<KeepAliveInterval>" + keepAliveSeconds + "</KeepAliveInterval>"));
                } else if ("SendGPNSPushMsg".equals(msgType)) {
                    acknowledged.add(field(xml, "MsgID"));
                } else {
                    send(output, answer(msgType, xml));
                }
            }
        } catch (IOException e) {
            // the app closed the connection
        } finally {
            links.remove(client);
            synchronized (this) {
                if (linked != null && linked.link == linkOutput) {
                    linked.link = null;
                }
            }
        }
    }

    private synchronized String answer(String msgType, String xml) {
        String address = serverSocket.getInetAddress().getHostAddress();
        String where = "<Address>" + address + "</Address><Port>" + serverSocket.getLocalPort() + "</Port>";
        if ("GetTPNSServiceByApp".equals(msgType) || "GetGPNSService".equals(msgType)) {
            return response(msgType, 0, where);
        }
        Token token = token(field(xml, "AppUserToken"));
        switch (msgType == null ? "" : msgType) {
            case "SendTPNSAppTokenV2":
                if ("1".equals(field(xml, "ForceUpdate"))) {
                    token.devices.clear();
                }
                for (String dev : pushDevs(xml)) {
                    token.devices.put(field(dev, "DevSN"), new String[]{field(dev, "DevId"), field(dev, "DevName"),
                            field(dev, "DevType")});
                }
                token.pushCfg.keySet().retainAll(token.devices.keySet());
                return response(msgType, 0, "");
            case "SendAllDevPushCfg":
            case "SendDevPushCfg":
                for (String dev : pushDevs(xml)) {
                    token.pushCfg.put(field(dev, "DevSN"), dev);
                }
                return response(msgType, 0, "");
            case "GetDevPushCfg":
                List<String> asked = new ArrayList<>();
                for (String dev : pushDevs(xml)) {
                    asked.add(field(dev, "DevSN"));
                }
                if (asked.isEmpty()) {
                    asked.addAll(token.devices.keySet());
                }
                return response(msgType, 0, "<PushDevs>" + configs(token, asked) + "</PushDevs>");
            case "SendTPNSUpdateDevChInfo":
                String devId = field(xml, "DevId");
                token.channelNames.put(devId + ":" + field(xml, "ChIndex"), field(xml, "ChName"));
                List<String> renamed = new ArrayList<>();
                for (Map.Entry<String, String[]> device : token.devices.entrySet()) {
                    if (device.getValue()[0].equals(devId)) {
                        renamed.add(device.getKey());
                    }
                }
                return response(msgType, 0, "<PushDevs>" + configs(token, renamed) + "</PushDevs>");
            case "SendAppPushTypeCfg":
                token.pushType = field(xml, "PushType");
                return response(msgType, 0, "");
            case "SendAppPushNotifyCfg":
                token.sound = field(xml, "Sound");
                return response(msgType, 0, "");
            case "GetLineNotifyStatus":
                return response(msgType, token.lineBound ? 0 : 1, "");
            case "unBindLineNotify":
                int code = token.lineBound ? 0 : 1;
                token.lineBound = false;
                return response(msgType, code, "");
            default:
                String since = field(xml, "LastDevPushMsgServerTime");
                if (since == null) {
                    return response(msgType, 1, "");
                }
                String newest = since;
                StringBuilder messages = new StringBuilder();
                for (String[] message : token.messages) {
                    if (message[0].compareTo(since) > 0) {
                        messages.append(message[1]);
                        newest = message[0].compareTo(newest) > 0 ? message[0] : newest;
                    }
                }
                return response(msgType, 0, "<LastDevPushMsgServerTime>" + newest + "</LastDevPushMsgServerTime><DevPushMsgs>"
                        + messages + "</DevPushMsgs>");
        }
    }

    /** The kept config of each device, or the device as registered with push off. */
    private static String configs(Token token, List<String> sns) {
        StringBuilder xml = new StringBuilder();
        for (String sn : sns) {
            String[] device = token.devices.get(sn);
            if (token.pushCfg.containsKey(sn)) {
                xml.append(token.pushCfg.get(sn));
            } else if (device != null) {
                xml.append("<PushDev><DevId>").append(escape(device[0])).append("</DevId><DevSN>").append(escape(sn))
                        .append("</DevSN><DevName>").append(escape(device[1])).append("</DevName><Enable>0</Enable></PushDev>");
            }
        }
        return xml.toString();
    }

    private static List<String> pushDevs(String xml) {
        List<String> devs = new ArrayList<>();
        Matcher matcher = PUSH_DEV.matcher(xml);
        while (matcher.find()) {
            devs.add(matcher.group());
        }
        return devs;
    }

    private static String response(String msgType, int code, String results) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><MsgType>" + escape(msgType == null ? "" : msgType)
                + "</MsgType><Results><ResponseCode>" + code + "</ResponseCode>" + results + "</Results></Response>";
    }

    /** One frame; a null text is a heartbeat. */
    private static void send(OutputStream output, String text) throws IOException {
        byte[] xml = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(ByteBuffer.allocate(8).putInt(FLAG).putInt(text == null ? 0 : xml.length + 1).array());
        frame.write(xml);
        if (text != null) {
            frame.write(0);
        }
        synchronized (output) {
            output.write(frame.toByteArray());
            output.flush();
        }
    }

    private static String field(String xml, String name) {
        Matcher matcher = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return matcher.find() ? matcher.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&") : null;
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) throws Exception {
        StandInPushServer server = new StandInPushServer();
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in push server on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
