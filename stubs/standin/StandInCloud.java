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
 * <p>
 * The Mine tab's routes ({@code mineRoutes}): the sign-in page GET /oauth/authorize?...&redirect_uri=URL,
 * which sends the browser to URL?code=... for the account {@link #setSignInUser} names, and POST /login/byCode
 * {"redirectUrl", "code"} that takes such a code once (401 otherwise); /login/dcAddress (this server);
 * /user/info, /user/update {"nickName"} (400 unless 1 to 50 characters), /user/avatar {"image": base64}
 * (then served at GET /avatar/userId.jpg), /user/logout, /user/residentBuildings, /user/webLanguage; the
 * account's bound devices /account/devices (with supportCloudStorage once set) and their channels /account/channels {"sns"}; /share/received;
 * the server-list sync /serverlist/get (7033 while the old list awaits its upgrade), /serverlist/upgrade
 * {"token"} (702 until the token is the old list's password) and /serverlist/upload {"devList"};
 * /vas/list and /vas/serviceStatus {"applicationId", "devId"} (404 for a service it doesn't offer); LINE /external/get, /oauthUrl, /unbind, /set;
 * /system/maintenance; and plain pages at /userapp/ and /redirectPage.html. Each POST names its account by
 * "userId" (1006 when unknown).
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
        routes.put("/vas/pay", this::payPage);
        mineRoutes();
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
        // the Mine tab
        final JsonObject user = new JsonObject();
        final JsonArray oldDevices = new JsonArray();
        final JsonArray bound = new JsonArray();
        final JsonArray shared = new JsonArray();
        final JsonArray vasStatus = new JsonArray();
        boolean signedIn;
        boolean signedInBefore;
        int lineLinked;
        int linePush;
        String webLanguage;
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> safetyCodes = new ConcurrentHashMap<>();
    private final Map<String, Boolean> online = new ConcurrentHashMap<>();
    private final Map<String, String> binds = new ConcurrentHashMap<>();
    private final Map<String, String> boundTo = new ConcurrentHashMap<>();
    private final Map<String, String> bindNames = new ConcurrentHashMap<>();

    /** oldListPassword: the password of the account's old list that awaits its upgrade; null for none. */
    public void addAccount(String userId, String oldListPassword) {
        Account account = new Account();
        account.oldListPassword = oldListPassword;
        account.user.addProperty("userId", userId);
        account.user.addProperty("nickName", userId);
        account.user.addProperty("name", userId);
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
        if (isOnline && userId != null && boundTo.put(sn, userId) == null && accounts.containsKey(userId)) {
            addBoundDevice(userId, sn, bindNames.get(sn));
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
            bindNames.put(sn, request.get("name").getAsString());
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

    // ---- the Mine tab: sign-in, users, account devices and shares, server-list sync, VAS, LINE, web pages ----
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> vasServices = new ConcurrentHashMap<>();
    private volatile String signInUser;
    private volatile JsonObject maintenance;

    private void mineRoutes() {
        routes.put("/oauth/authorize", this::authorize);
        routes.put("/redirectPage.html", exchange -> page(exchange, "Signing in"));
        routes.put("/userapp/", exchange -> page(exchange, "Account web app"));
        routes.put("/login/dcAddress", exchange -> {
            JsonObject data = new JsonObject();
            data.addProperty("dcurl", "http://127.0.0.1:" + server.getAddress().getPort());
            answer(exchange, 200, data);
        });
        routes.put("/login/byCode", this::loginByCode);
        routes.put("/user/info", exchange -> withAccount(exchange, (request, account) -> account.user));
        routes.put("/user/update", this::updateUser);
        routes.put("/user/avatar", this::uploadAvatar);
        routes.put("/user/logout", exchange -> withAccount(exchange, (request, account) -> {
            account.signedIn = false;
            return null;
        }));
        routes.put("/user/residentBuildings", exchange -> withAccount(exchange, (request, account) -> {
            JsonObject data = new JsonObject();
            data.addProperty("total", String.valueOf(account.user.has("residentBuildings")
                    ? account.user.get("residentBuildings").getAsInt() : 0));
            return data;
        }));
        routes.put("/user/webLanguage", exchange -> withAccount(exchange, (request, account) -> {
            account.webLanguage = request.get("language").getAsString();
            return null;
        }));
        routes.put("/system/maintenance", exchange -> answer(exchange, 200, maintenance));
        routes.put("/account/devices", exchange -> withAccount(exchange, (request, account) -> {
            JsonObject data = new JsonObject();
            data.add("records", account.bound.deepCopy());
            return data;
        }));
        routes.put("/account/channels", this::channels);
        routes.put("/share/received", exchange -> withAccount(exchange, (request, account) -> account.shared.deepCopy()));
        routes.put("/serverlist/get", exchange -> withAccount(exchange, (request, account) -> {
            if (account.oldListPassword != null) {
                throw new CodeException(7033);
            }
            return list(account);
        }));
        routes.put("/serverlist/upgrade", this::upgrade);
        routes.put("/serverlist/upload", exchange -> withAccount(exchange, (request, account) -> {
            while (account.devices.size() > 0) {
                account.devices.remove(0);
            }
            account.devices.addAll(request.getAsJsonArray("devList"));
            account.updateTime = System.currentTimeMillis();
            return list(account);
        }));
        routes.put("/vas/list", exchange -> withAccount(exchange, (request, account) -> {
            JsonArray data = new JsonArray();
            vasServices.values().forEach(data::add);
            return data;
        }));
        routes.put("/vas/serviceStatus", this::serviceStatus);
        routes.put("/external/get", exchange -> withAccount(exchange, (request, account) -> {
            JsonObject data = new JsonObject();
            data.addProperty("linked", account.lineLinked);
            data.addProperty("pushEnabled", account.linePush);
            return data;
        }));
        routes.put("/external/oauthUrl", exchange -> withAccount(exchange, (request, account) -> {
            JsonObject data = new JsonObject();
            data.addProperty("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/userapp/");
            return data;
        }));
        routes.put("/external/unbind", exchange -> withAccount(exchange, (request, account) -> {
            if (account.lineLinked != 1) {
                throw new CodeException(404);
            }
            account.lineLinked = 0;
            account.linePush = 0;
            return null;
        }));
        routes.put("/external/set", exchange -> withAccount(exchange, (request, account) -> {
            if (account.lineLinked != 1) {
                throw new CodeException(403);
            }
            account.linePush = request.get("pushEnabled").getAsInt();
            return null;
        }));
    }

    /** The account the sign-in page signs in (as if its user entered that account's mail and password). */
    public void setSignInUser(String userId) {
        signInUser = userId;
    }

    /** Sets a field of the account's user info (nickName, name, email, mobile, installerUserId, ...). */
    public synchronized void setUserField(String userId, String key, String value) {
        accounts.get(userId).user.addProperty(key, value);
    }

    public synchronized String getUserField(String userId, String key) {
        JsonElement value = accounts.get(userId).user.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public boolean isSignedIn(String userId) {
        return accounts.get(userId).signedIn;
    }

    public String getWebLanguage(String userId) {
        return accounts.get(userId).webLanguage;
    }

    /** An entry of the account's old list, which its upgrade adds to the list. */
    public synchronized void addOldListDevice(String userId, String dataId, String name, String address) {
        JsonObject device = new JsonObject();
        device.addProperty("dataId", dataId);
        device.addProperty("name", name);
        device.addProperty("address", address);
        accounts.get(userId).oldDevices.add(device);
    }

    /** A device bound to the account, with channels of these indexes (named "Channel n"). */
    public synchronized void addBoundDevice(String userId, String sn, String name, int... channels) {
        JsonObject device = new JsonObject();
        device.addProperty("sn", sn);
        device.addProperty("name", name == null ? sn : name);
        JsonArray chls = new JsonArray();
        for (int channel : channels) {
            JsonObject chl = new JsonObject();
            chl.addProperty("chlIndex", channel);
            chl.addProperty("chlName", "Channel " + channel);
            chls.add(chl);
        }
        device.add("chls", chls);
        accounts.get(userId).bound.add(device);
    }

    /** The bound device offers cloud storage, as the account's device list then tells (supportCloudStorage). */
    public synchronized void setSupportCloudStorage(String userId, String sn) {
        JsonArray bound = accounts.get(userId).bound;
        bound.get(indexOf(bound, "sn", sn)).getAsJsonObject().addProperty("supportCloudStorage", true);
    }

    public synchronized void shareDevice(String userId, String sn, String name, String owner) {
        JsonObject device = new JsonObject();
        device.addProperty("sn", sn);
        device.addProperty("name", name);
        device.addProperty("owner", owner);
        accounts.get(userId).shared.add(device);
    }

    public void addVasService(int id, String applicationId, String name) {
        JsonObject service = new JsonObject();
        service.addProperty("id", id);
        service.addProperty("applicationId", applicationId);
        service.addProperty("name", name);
        vasServices.put(applicationId, service);
    }

    /** The service on a device's channel until endTime (epoch ms). */
    public synchronized void addVasStatus(String userId, String applicationId, String devId, int chlIndex, long endTime) {
        JsonObject status = new JsonObject();
        status.addProperty("applicationId", applicationId);
        status.addProperty("devId", devId);
        status.addProperty("chlIndex", chlIndex);
        status.addProperty("status", endTime > System.currentTimeMillis() ? 1 : 0);
        status.addProperty("endTime", endTime);
        accounts.get(userId).vasStatus.add(status);
    }

    /** The notice of a maintenance until endTime (epoch ms); null title for none. */
    public void setMaintenance(String title, String content, long endTime) {
        if (title == null) {
            maintenance = null;
            return;
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("title", title);
        notice.addProperty("content", content);
        notice.addProperty("maintenanceEndTime", endTime);
        maintenance = notice;
    }

    public synchronized void setLineBinding(String userId, boolean linked, boolean push) {
        accounts.get(userId).lineLinked = linked ? 1 : 0;
        accounts.get(userId).linePush = push ? 1 : 0;
    }

    public synchronized boolean isLinePushEnabled(String userId) {
        return accounts.get(userId).linePush == 1;
    }

    private static class CodeException extends RuntimeException {
        final int code;

        CodeException(int code) {
            this.code = code;
        }
    }

    private interface AccountRequest {
        JsonElement handle(JsonObject request, Account account);
    }

    /** Answers for the request's account (1006 when unknown); a handler's CodeException gives its code. */
    private void withAccount(HttpExchange exchange, AccountRequest handler) throws IOException {
        JsonObject request = read(exchange);
        JsonElement data;
        synchronized (this) {
            Account account = accounts.get(request.get("userId").getAsString());
            if (account == null) {
                answer(exchange, 1006, null);
                return;
            }
            try {
                data = handler.handle(request, account);
            } catch (CodeException e) {
                answer(exchange, e.code, null);
                return;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("code", 200);
        if (data != null) {
            body.add("data", data);
        }
        reply(exchange, 200, body.toString());
    }

    private static void page(HttpExchange exchange, String title) throws IOException {
        byte[] body = ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }

    /** The sign-in page: it sends the browser back to redirect_uri with a new code for the sign-in account. */
    private void authorize(HttpExchange exchange) throws IOException {
        String redirect = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("redirect_uri=")) {
                redirect = java.net.URLDecoder.decode(pair.substring("redirect_uri=".length()), "UTF-8");
            }
        }
        String user = signInUser;
        if (redirect == null || user == null) {
            page(exchange, "Sign-in refused");
            return;
        }
        String code = java.util.UUID.randomUUID().toString();
        codes.put(code, new String[]{user, redirect});
        exchange.getResponseHeaders().set("Location", redirect + "?code=" + code);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    /** A code from the sign-in page, once, with its redirect URL: the account's info, a token, firstLogin. */
    private synchronized void loginByCode(HttpExchange exchange) throws IOException {
        JsonObject request = read(exchange);
        String[] grant = codes.remove(request.get("code").getAsString());
        if (grant == null || !grant[1].equals(request.get("redirectUrl").getAsString()) || !accounts.containsKey(grant[0])) {
            answer(exchange, 401, null);
            return;
        }
        Account account = accounts.get(grant[0]);
        JsonObject data = account.user.deepCopy();
        data.addProperty("token", java.util.UUID.randomUUID().toString());
        data.addProperty("firstLogin", !account.signedInBefore);
        account.signedIn = true;
        account.signedInBefore = true;
        answer(exchange, 200, data);
    }

    /** A nickname of 1 to 50 characters (400 otherwise). */
    private void updateUser(HttpExchange exchange) throws IOException {
        withAccount(exchange, (request, account) -> {
            String nickName = request.get("nickName").getAsString();
            if (nickName.trim().isEmpty() || nickName.length() > 50) {
                throw new CodeException(400);
            }
            account.user.addProperty("nickName", nickName);
            return null;
        });
    }

    /** The picture (base64) becomes the account's avatar, served at /avatar/userId.jpg. */
    private void uploadAvatar(HttpExchange exchange) throws IOException {
        withAccount(exchange, (request, account) -> {
            byte[] picture = java.util.Base64.getDecoder().decode(request.get("image").getAsString());
            String path = "/avatar/" + account.user.get("userId").getAsString() + ".jpg";
            routes.put(path, avatar -> {
                avatar.getResponseHeaders().set("Content-Type", "image/jpeg");
                avatar.sendResponseHeaders(200, picture.length);
                try (OutputStream output = avatar.getResponseBody()) {
                    output.write(picture);
                }
            });
            account.user.addProperty("image", path);
            return null;
        });
    }

    private void channels(HttpExchange exchange) throws IOException {
        withAccount(exchange, (request, account) -> {
            JsonArray data = new JsonArray();
            for (JsonElement sn : request.getAsJsonArray("sns")) {
                int index = indexOf(account.bound, "sn", sn.getAsString());
                if (index >= 0) {
                    data.add(account.bound.get(index));
                }
            }
            return data;
        });
    }

    /** 702 while the old list's password is needed; then the old list joins the account's list. */
    private void upgrade(HttpExchange exchange) throws IOException {
        withAccount(exchange, (request, account) -> {
            if (account.oldListPassword != null) {
                JsonElement token = request.get("token");
                if (token == null || !account.oldListPassword.equals(token.getAsString())) {
                    throw new CodeException(702);
                }
                account.oldListPassword = null;
                while (account.oldDevices.size() > 0) {
                    account.devices.add(account.oldDevices.remove(0));
                }
                account.updateTime = System.currentTimeMillis();
            }
            return list(account);
        });
    }

    /** The account's states of the service (of one device when devId is set); the tip within 7 days of the end. */
    private void serviceStatus(HttpExchange exchange) throws IOException {
        withAccount(exchange, (request, account) -> {
            String applicationId = request.get("applicationId").getAsString();
            if (!vasServices.containsKey(applicationId)) {
                throw new CodeException(404);
            }
            String devId = request.has("devId") ? request.get("devId").getAsString() : "";
            JsonArray data = new JsonArray();
            for (JsonElement element : account.vasStatus) {
                JsonObject status = element.getAsJsonObject().deepCopy();
                if (applicationId.equals(status.get("applicationId").getAsString())
                        && (devId.isEmpty() || devId.equals(status.get("devId").getAsString()))) {
                    long left = status.get("endTime").getAsLong() - System.currentTimeMillis();
                    status.addProperty("showEndTimeTip", left < 7L * 24 * 3600 * 1000);
                    data.add(status);
                }
            }
            return data;
        });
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
            cloud.setSignInUser(args[1]);
        }
        System.out.println("stand-in cloud on http://127.0.0.1:" + cloud.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Thread.currentThread().join();
    }
}
