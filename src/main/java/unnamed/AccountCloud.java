package unnamed;

import com.beldevo.protocol_sdk.BaseReqType;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Requests to the account cloud at {@link BaseReqType#BaseHttpClient}: a JSON body is POSTed to a path and
 * the answer is {"code", "data"}; code -1 when the cloud can't be reached.
 */
public class AccountCloud {
    public static JsonObject post(String path, JsonObject body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(BaseReqType.BaseHttpClient.replaceAll("/+$", "") + path)
                    .openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream output = connection.getOutputStream()) {
                output.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream input = connection.getInputStream()) {
                return JsonParser.parseString(new String(readAll(input), StandardCharsets.UTF_8)).getAsJsonObject();
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            AppLogger.w("AccountCloud", path + " failed: " + e);
            JsonObject failure = new JsonObject();
            failure.addProperty("code", -1);
            return failure;
        }
    }

    /**
     * Posts the body on a background thread; there the callback gets the answer's data (as dataType, null
     * when absent) on code 200, else the code and message.
     */
    public static <T> void request(String path, JsonObject body, Type dataType, RequestCallback<T> callback) {
        new Thread(() -> {
            JsonObject answer = post(path, body);
            int code = answer.get("code").getAsInt();
            if (code == 200) {
                T data = answer.has("data") ? JsonUtils.<T>fromJson(answer.get("data").toString(), dataType) : null;
                callback.onSuccess(data);
            } else {
                callback.onFailure(code, answer.has("msg") ? answer.get("msg").getAsString() : "");
            }
        }, "AccountCloud").start();
    }

    private static byte[] readAll(InputStream input) throws IOException {
        java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = input.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
