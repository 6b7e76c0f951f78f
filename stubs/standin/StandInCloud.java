package standin;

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
 * Start: {@code StandInCloud.main(port)}, or from a test with {@link #start(int)} (0 picks a free port) and
 * {@link #stop()}; the app finds it through the setting BaseReqType.BaseHttpClient = "http://127.0.0.1:port".
 */
public class StandInCloud {
    public final Map<String, HttpHandler> routes = new ConcurrentHashMap<>();
    private final Map<String, String> armStatus = new ConcurrentHashMap<>();
    private final Map<String, Boolean> remoteSwitch = new ConcurrentHashMap<>();
    private HttpServer server;

    public StandInCloud() {
        routes.put("/device/arm", this::arm);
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

    public static void main(String[] args) throws Exception {
        StandInCloud cloud = new StandInCloud();
        System.out.println("stand-in cloud on http://127.0.0.1:" + cloud.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Thread.currentThread().join();
    }
}
