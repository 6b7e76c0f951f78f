package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the AI search service (a server, which is not rebuilt here). It listens on loopback for the
 * app's JSON posts {"basic": {sn, devVersion, natInstId, id, time}, "data": {...}} and answers in the same
 * envelope, basic echoing the request's with code 200, or 400 (and no data) for a request it can't read,
 * 404 for an unknown path. It searches the targets kept by the stand-in devices added with
 * {@link #addDevice}, known by their serial numbers:
 * <ul>
 * <li>/detect {"image"}: the targets in the picture, as the boxes of the regions whose colour differs from
 * the picture's corner colour: {"width", "height", "targetList": [{"rect": [left, top, right, bottom]}]};</li>
 * <li>/extract {"image"}: the picture's colour features (a 4x4x4 colour histogram): {"list": [features]};</li>
 * <li>/search {"image" or "features", "similarity", "startTime", "endTime", "channels": {sn: [guids]}}: the
 * targets in those channels and times whose pictures' features are like the asked ones at the similarity or
 * more, best first: {"dataList": [{"sn", "id", "channelName", "time", "similarity"}]}.</li>
 * </ul>
 * Start: from a test with {@link #start(int)} (0 picks a free port) and {@link #stop()}; the app finds it
 * through the setting GlobalUnit.serverConfig.setAiServiceUrl("http://127.0.0.1:port").
 */
public class StandInAiService {
    private static final int DIFFERENCE = 64;
    private static final int MIN_SIZE = 4;
    private final Map<String, StandInDevice> devices = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private HttpServer server;

    public void addDevice(StandInDevice device) {
        devices.put(device.serialNumber, device);
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject basic = new JsonObject();
        JsonElement data = null;
        int code = 200;
        try {
            JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            basic = request.getAsJsonObject("basic");
            JsonElement body = request.get("data");
            switch (path) {
                case "/detect":
                    data = detect(picture(body.getAsJsonObject().get("image").getAsString()));
                    break;
                case "/extract":
                    JsonObject features = new JsonObject();
                    JsonArray list = new JsonArray();
                    list.add(gson.toJsonTree(features(picture(body.getAsJsonObject().get("image").getAsString()))));
                    features.add("list", list);
                    data = features;
                    break;
                case "/search":
                    data = search(body.getAsJsonObject());
                    break;
                default:
                    code = 404;
            }
        } catch (RuntimeException | IOException e) {
            code = 400;
            data = null;
        }
        basic.addProperty("code", code);
        basic.addProperty("msg", code == 200 ? "" : code == 404 ? "unknown path" : "bad request");
        JsonObject response = new JsonObject();
        response.add("basic", basic);
        response.add("data", data);
        response.addProperty("url", path);
        byte[] bytes = gson.toJson(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static BufferedImage picture(String base64) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        if (image == null) {
            throw new IOException("not a picture");
        }
        return image;
    }

    private static boolean differs(int a, int b) {
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs((a >> shift & 0xFF) - (b >> shift & 0xFF)) > DIFFERENCE) {
                return true;
            }
        }
        return false;
    }

    /** Flood-fills each region of pixels unlike the corner pixel and keeps its box when big enough. */
    private JsonObject detect(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int background = image.getRGB(0, 0);
        boolean[] seen = new boolean[width * height];
        JsonArray targets = new JsonArray();
        for (int start = 0; start < seen.length; start++) {
            if (seen[start] || !differs(image.getRGB(start % width, start / width), background)) {
                continue;
            }
            int[] box = {width, height, 0, 0};
            ArrayDeque<Integer> queue = new ArrayDeque<>();
            queue.add(start);
            seen[start] = true;
            while (!queue.isEmpty()) {
                int p = queue.poll();
                int x = p % width;
                int y = p / width;
                box[0] = Math.min(box[0], x);
                box[1] = Math.min(box[1], y);
                box[2] = Math.max(box[2], x + 1);
                box[3] = Math.max(box[3], y + 1);
                int[][] next = {{x - 1, y}, {x + 1, y}, {x, y - 1}, {x, y + 1}};
                for (int[] n : next) {
                    int q = n[1] * width + n[0];
                    if (n[0] >= 0 && n[0] < width && n[1] >= 0 && n[1] < height && !seen[q]
                            && differs(image.getRGB(n[0], n[1]), background)) {
                        seen[q] = true;
                        queue.add(q);
                    }
                }
            }
            if (box[2] - box[0] >= MIN_SIZE && box[3] - box[1] >= MIN_SIZE) {
                JsonObject target = new JsonObject();
                target.add("rect", gson.toJsonTree(box));
                targets.add(target);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("width", width);
        result.addProperty("height", height);
        result.add("targetList", targets);
        return result;
    }

    /** The share of the picture's pixels in each of 64 colour cells (4 levels a channel). */
    private static double[] features(BufferedImage image) {
        double[] histogram = new double[64];
        double share = 1.0 / (image.getWidth() * image.getHeight());
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                histogram[(rgb >> 22 & 3) << 4 | (rgb >> 14 & 3) << 2 | (rgb >> 6 & 3)] += share;
            }
        }
        return histogram;
    }

    /** The features the two histograms have in common, in percent. */
    private static int similarity(double[] a, double[] b) {
        double common = 0;
        for (int i = 0; i < a.length; i++) {
            common += Math.min(a[i], b[i]);
        }
        return (int) Math.round(common * 100);
    }

    private JsonObject search(JsonObject body) throws IOException {
        List<double[]> asked = new ArrayList<>();
        if (body.has("features")) {
            for (JsonElement element : body.getAsJsonArray("features")) {
                asked.add(gson.fromJson(element, double[].class));
            }
        } else {
            asked.add(features(picture(body.get("image").getAsString())));
        }
        int threshold = body.get("similarity").getAsInt();
        String start = body.get("startTime").getAsString();
        String end = body.get("endTime").getAsString();
        List<JsonObject> found = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject("channels").entrySet()) {
            StandInDevice device = devices.get(entry.getKey());
            List<String> channels = new ArrayList<>();
            entry.getValue().getAsJsonArray().forEach(guid -> channels.add(guid.getAsString()));
            if (device == null) {
                continue;
            }
            for (StandInDevice.Target target : device.getTargets()) {
                BufferedImage image = target.image.length == 0 ? null : ImageIO.read(new ByteArrayInputStream(target.image));
                if (image == null || !channels.contains(target.channel.guid)
                        || target.time.compareTo(start) < 0 || target.time.compareTo(end) > 0) {
                    continue;
                }
                double[] own = features(image);
                int best = 0;
                for (double[] features : asked) {
                    best = Math.max(best, similarity(features, own));
                }
                if (best >= threshold) {
                    JsonObject item = new JsonObject();
                    item.addProperty("sn", device.serialNumber);
                    item.addProperty("id", target.id);
                    item.addProperty("channelName", target.channel.name);
                    item.addProperty("time", target.time);
                    item.addProperty("similarity", best);
                    found.add(item);
                }
            }
        }
        found.sort((a, b) -> b.get("similarity").getAsInt() - a.get("similarity").getAsInt());
        JsonObject result = new JsonObject();
        result.add("dataList", gson.toJsonTree(found));
        return result;
    }
}
