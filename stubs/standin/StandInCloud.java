package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the account cloud (a server, which is not rebuilt here). It listens on loopback, keeps its
 * state in memory and answers the routes in {@link #routes} (path to handler; other parts add theirs):
 * POST /device/arm {"sn", "armStatus": "arm" | "disarm"} arms or disarms a device shared to the account,
 * answering 200 with {"sn", "armStatus", "remoteSwitch"}, 404 for a device it does not know, 403 when the
 * device's remote switch is off.
 * <p>
 * Accounts ({@link #addAccount}) and their device lists, answered {"code", "data"} (1006 for an unknown
 * account): POST /serverlist/add and /serverlist/modify {"userId", "devList", "token"} add entries (1000 for
 * an address or id already listed) or replace them by dataId (1010 for one not listed), answering the list
 * {"devList", "updateTime"}; while the account's old list awaits its upgrade they answer 702 until the token
 * is its password, or /serverlist/cancelUpgrade {"userId"} drops it. POST /device/bind {"userId", "sn",
 * "securityCode", "name"} binds a device it knows ({@link #addBindableDevice}; 404 unknown, 7085 wrong safety
 * code), done once the device is online; /device/bindCheck {"userId", "sn"} answers {"bound"}.
 * <p>
 * POST /vas/serviceStatus {"applicationId", optional "devId"} answers a value-added service's states on the devices'
 * channels ({@link #setServiceStatus}): data [{"devId", "chlIndex", "status", "endTime"}]; 404 for a service it
 * doesn't know.
 * <p>
 * GET /vas/pay is the payment page of a value-added service, standing in for the billing service inside it:
 * its body's {@code <pre>} holds the result, "fail" (unpaid) unless a test sets another ({@link #setPayResult});
 * it marks no service paid.
 * <p>
 * Start: {@code StandInCloud.main(port, [account user id])}, or from a test with {@link #start(int)} (0 picks a free port) and
 * {@link #stop()}; the app finds it through the setting BaseReqType.BaseHttpClient = "http://127.0.0.1:port".
 */
public class StandInCloud {
    public final Map<String, HttpHandler> routes = new ConcurrentHashMap<>();
    private final Map<String, String> armStatus = new ConcurrentHashMap<>();
    private final Map<String, Boolean> remoteSwitch = new ConcurrentHashMap<>();
    private HttpServer server;

    public StandInCloud() {
        routes.put("/device/arm", this::arm);
        routes.put("/serverlist/add", exchange -> editList(exchange, true));
        routes.put("/serverlist/modify", exchange -> editList(exchange, false));
        routes.put("/serverlist/cancelUpgrade", this::cancelUpgrade);
        routes.put("/device/bind", this::bind);
        routes.put("/device/bindCheck", this::bindCheck);
        routes.put("/vas/serviceStatus", this::serviceStatus);
        routes.put("/vas/pay", this::payPage);
    }

    public void addSharedDevice(String sn, boolean armed, boolean remote) {
        armStatus.put(sn, armed ? "arm" : "disarm");
        remoteSwitch.put(sn, remote);
    }

    public String getArmStatus(String sn) {
        return armStatus.get(sn);
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            HttpHandler handler = routes.get(exchange.getRequestURI().getPath());
            if (handler == null) {
                reply(exchange, 404, "{}");
            } else {
                handler.handle(exchange);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }

    private void arm(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                .getAsJsonObject();
        String sn = request.get("sn").getAsString();
        String status = request.get("armStatus").getAsString();
        if (!armStatus.containsKey(sn)) {
            reply(exchange, 404, "{}");
            return;
        }
        if (!remoteSwitch.get(sn) || !("arm".equals(status) || "disarm".equals(status))) {
            reply(exchange, 403, "{}");
            return;
        }
        armStatus.put(sn, status);
        JsonObject answer = new JsonObject();
        answer.addProperty("sn", sn);
        answer.addProperty("armStatus", status);
        answer.addProperty("remoteSwitch", remoteSwitch.get(sn));
        reply(exchange, 200, answer.toString());
    }

    // ---- accounts: device lists, and device binds ----
    private static class Account {
        final JsonArray devices = new JsonArray();
        String oldListPassword;
        long updateTime;
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> safetyCodes = new ConcurrentHashMap<>();
    private final Map<String, Boolean> online = new ConcurrentHashMap<>();
    private final Map<String, String> binds = new ConcurrentHashMap<>();
    private final Map<String, String> boundTo = new ConcurrentHashMap<>();

    /** oldListPassword: the password of the account's old list that awaits its upgrade; null for none. */
    public void addAccount(String userId, String oldListPassword) {
        Account account = new Account();
        account.oldListPassword = oldListPassword;
        accounts.put(userId, account);
    }

    /** An entry already in the account's device list. */
    public synchronized void addAccountDevice(String userId, String dataId, String name, String address) {
        JsonObject device = new JsonObject();
        device.addProperty("dataId", dataId);
        device.addProperty("name", name);
        device.addProperty("address", address);
        accounts.get(userId).devices.add(device);
    }

    /** The account's device list, as JSON. */
    public synchronized String getDevices(String userId) {
        return accounts.get(userId).devices.toString();
    }

    public void addBindableDevice(String sn, String safetyCode, boolean isOnline) {
        safetyCodes.put(sn, safetyCode);
        online.put(sn, isOnline);
    }

    /** The device comes online (or goes offline); a bind that waits for it is then done. */
    public void setOnline(String sn, boolean isOnline) {
        online.put(sn, isOnline);
        String userId = binds.get(sn);
        if (isOnline && userId != null) {
            boundTo.put(sn, userId);
        }
    }

    /** The account the device is bound to; null for none. */
    public String getBoundAccount(String sn) {
        return boundTo.get(sn);
    }

    private static JsonObject read(HttpExchange exchange) {
        return JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    private static void answer(HttpExchange exchange, int code, JsonObject data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        if (data != null) {
            body.add("data", data);
        }
        reply(exchange, 200, body.toString());
    }

    private static JsonObject list(Account account) {
        JsonObject data = new JsonObject();
        data.add("devList", account.devices.deepCopy());
        data.addProperty("updateTime", account.updateTime);
        return data;
    }

    private static int indexOf(JsonArray devices, String key, String value) {
        for (int i = 0; i < devices.size(); i++) {
            JsonElement field = devices.get(i).getAsJsonObject().get(key);
            if (field != null && value != null && value.equalsIgnoreCase(field.getAsString())) {
                return i;
            }
        }
        return -1;
    }

    private synchronized void editList(HttpExchange exchange, boolean add) throws IOException {
        JsonObject request = read(exchange);
        Account account = accounts.get(request.get("userId").getAsString());
        if (account == null) {
            answer(exchange, 1006, null);
            return;
        }
        if (account.oldListPassword != null) {
            JsonElement token = request.get("token");
            if (token == null || !account.oldListPassword.equals(token.getAsString())) {
                answer(exchange, 702, null);
                return;
            }
            account.oldListPassword = null;
        }
        JsonArray changes = request.getAsJsonArray("devList");
        for (JsonElement element : changes) {
            JsonObject device = element.getAsJsonObject();
            int index = indexOf(account.devices, "dataId", device.get("dataId").getAsString());
            if (add && (index >= 0 || indexOf(account.devices, "address", device.get("address").getAsString()) >= 0)) {
                answer(exchange, 1000, null);
                return;
            }
            if (!add && index < 0) {
                answer(exchange, 1010, null);
                return;
            }
        }
        for (JsonElement element : changes) {
            JsonObject device = element.getAsJsonObject();
            if (add) {
                account.devices.add(device);
            } else {
                account.devices.set(indexOf(account.devices, "dataId", device.get("dataId").getAsString()), device);
            }
        }
        account.updateTime = System.currentTimeMillis();
        answer(exchange, 200, list(account));
    }

    private synchronized void cancelUpgrade(HttpExchange exchange) throws IOException {
        Account account = accounts.get(read(exchange).get("userId").getAsString());
        if (account == null) {
            answer(exchange, 1006, null);
            return;
        }
        account.oldListPassword = null;
        answer(exchange, 200, list(account));
    }

    private void bind(HttpExchange exchange) throws IOException {
        JsonObject request = read(exchange);
        String userId = request.get("userId").getAsString();
        String sn = request.get("sn").getAsString();
        if (!accounts.containsKey(userId)) {
            answer(exchange, 1006, null);
        } else if (!safetyCodes.containsKey(sn)) {
            answer(exchange, 404, null);
        } else if (!safetyCodes.get(sn).equals(request.get("securityCode").getAsString())) {
            answer(exchange, 7085, null);
        } else {
            binds.put(sn, userId);
            setOnline(sn, online.get(sn));
            answer(exchange, 200, null);
        }
    }

    private void bindCheck(HttpExchange exchange) throws IOException {
        JsonObject request = read(exchange);
        JsonObject data = new JsonObject();
        data.addProperty("bound", request.get("userId").getAsString().equals(boundTo.get(request.get("sn").getAsString())));
        answer(exchange, 200, data);
    }

    // ---- value-added services: each service's state on the devices' channels ----
    private final Map<Integer, JsonArray> serviceStates = new ConcurrentHashMap<>();

    /** The service (its application id) gets or changes its state on a device channel; endTime may be null. */
    public synchronized void setServiceStatus(int applicationId, String devId, int chlIndex, int status, String endTime) {
        JsonArray states = serviceStates.computeIfAbsent(applicationId, id -> new JsonArray());
        for (int i = states.size() - 1; i >= 0; i--) {
            JsonObject state = states.get(i).getAsJsonObject();
            if (state.get("devId").getAsString().equals(devId) && state.get("chlIndex").getAsInt() == chlIndex) {
                states.remove(i);
            }
        }
        JsonObject state = new JsonObject();
        state.addProperty("devId", devId);
        state.addProperty("chlIndex", chlIndex);
        state.addProperty("status", status);
        state.addProperty("endTime", endTime);
        states.add(state);
    }

    private synchronized void serviceStatus(HttpExchange exchange) throws IOException {
        JsonObject request = read(exchange);
        JsonArray states = serviceStates.get(request.get("applicationId").getAsInt());
        if (states == null) {
            answer(exchange, 404, null);
            return;
        }
        JsonArray data = new JsonArray();
        for (JsonElement state : states) {
            if (!request.has("devId") || request.get("devId").getAsString().equals(state.getAsJsonObject().get("devId").getAsString())) {
                data.add(state.deepCopy());
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("code", 200);
        body.add("data", data);
        reply(exchange, 200, body.toString());
    }

    // ---- value-added services: the payment page ----
    private volatile String payResult = "fail";

    /** What the payment page answers: "success", "fail" or "cancel"; unpaid ("fail") unless a test sets it. */
    public void setPayResult(String result) {
        payResult = result;
    }

    private void payPage(HttpExchange exchange) throws IOException {
        byte[] body = ("<html><head></head><body><pre>\"" + payResult + "\"</pre></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        StandInCloud cloud = new StandInCloud();
        if (args.length > 1) {
            cloud.addAccount(args[1], null);
        }
        System.out.println("stand-in cloud on http://127.0.0.1:" + cloud.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Thread.currentThread().join();
    }
}
