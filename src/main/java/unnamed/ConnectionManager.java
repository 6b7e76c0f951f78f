package unnamed;

import com.beldevo.push.PushMessageHeader;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends one XML request to a push server over a short TCP connection and hands the reply to a
 * {@link SocketCallback}. Request and reply are framed as on the push socket: a
 * {@link PushMessageHeader.Push_Head}, then the UTF-8 XML and a NUL byte.
 */
public class ConnectionManager {
    private static final ConnectionManager instance = new ConnectionManager();
    private static final int DEFAULT_TIMEOUT = 10 * 1000;
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ConnectionManager");
        thread.setDaemon(true);
        return thread;
    });

    public static ConnectionManager getInstance() {
        return instance;
    }

    /** Sends the request on its own thread; timeoutMs 0 means the default of 10 s. */
    public void sendRequest(int reqType, String address, int port, byte[] data, int timeoutMs, SocketCallback callback,
                            Object userContext) {
        executor.execute(() -> {
            byte[] reply;
            try {
                reply = exchange(address, port, data, timeoutMs == 0 ? DEFAULT_TIMEOUT : timeoutMs);
            } catch (IOException e) {
                AppLogger.w("ConnectionManager", "request " + reqType + " to " + address + ":" + port + " failed: " + e);
                if (callback != null) {
                    callback.onConnectRetFailed(reqType, -1, address, port);
                }
                return;
            }
            if (callback != null) {
                callback.onResponse(reqType, reply, data);
            }
        });
    }

    /** One framed request and its framed reply (without the NUL); heartbeat frames are skipped. */
    public static byte[] exchange(String address, int port, byte[] request, int timeoutMs) throws IOException {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, port), timeoutMs);
            socket.setSoTimeout(timeoutMs);
            PushMessageHeader.Push_Head head = new PushMessageHeader.Push_Head();
            head.headFlag = 0x38383838;
            head.iLen = request.length + 1;
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(head.serialize());
            frame.write(request);
            frame.write(0);
            OutputStream output = socket.getOutputStream();
            output.write(frame.toByteArray());
            output.flush();
            DataInputStream input = new DataInputStream(socket.getInputStream());
            byte[] headBytes = new byte[PushMessageHeader.Push_Head.GetStructSize()];
            while (true) {
                input.readFully(headBytes);
                PushMessageHeader.Push_Head reply = PushMessageHeader.Push_Head.deserialize(headBytes, 0);
                if (reply.iLen > 0) {
                    byte[] payload = new byte[reply.iLen];
                    input.readFully(payload);
                    int length = payload[payload.length - 1] == 0 ? payload.length - 1 : payload.length;
                    byte[] xml = new byte[length];
                    System.arraycopy(payload, 0, xml, 0, length);
                    return xml;
                }
            }
        }
    }
}
