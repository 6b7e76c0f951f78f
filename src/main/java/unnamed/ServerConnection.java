/*
 * Owns one socket to a device. open connects with the server's timeout, attach keeps the output
 * stream and starts a daemon reader thread, and send and sendXml write frames built by frame,
 * numbered through nextSeq. The reader thread feeds the owning ServerBase through onRecvData; for
 * the server's primary connection it reads straight into the server's shared buffer at the
 * server's write position. A read or write failure, end of stream or close clears alive, which
 * ends the reader loop and makes later sends return false.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * One TCP connection of a device handle. Every message is a frame: int magic, int cmd, int seq, int length
 * (little-endian), then length bytes. A reader thread puts what arrives into the handle's receive buffer
 * at its write position (or, for a secondary connection, into this connection's 100-byte window) and
 * hands it to {@link ServerBase#onRecvData}.
 */
public class ServerConnection {
    /**
     * The first header int of every frame; frame writes it little-endian, like the other three
     * header ints.
     */
    public static final int MAGIC = 0x534D564E;
    /**
     * Four 4-byte ints: magic, cmd, seq and payload length.
     */
    public static final int HEAD_SIZE = 16;
    public static final int CMD_XML = 0x0105;
    private static final String TAG = "ServerConnection";

    protected final ServerBase server;
    protected final long handle;
    protected Socket socket;
    protected OutputStream output;
    private volatile boolean alive;
    /**
     * Only changed inside the synchronized nextSeq, so concurrent senders never get the same
     * number.
     */
    private int seq;
    /**
     * A fixed 100-byte area handed out by getBuffer; readPos and writePos are only stored here and
     * moved by callers.
     */
    private final byte[] window = new byte[100];
    private int readPos;
    private int writePos;

    public ServerConnection(ServerBase server, long handle) {
        this.server = server;
        this.handle = handle;
    }

    /**
     * The length field is the payload length, not the frame length: a 5-byte payload gives a
     * 21-byte array, 16 for the header and 5 for the payload.
     */
    public static byte[] frame(int cmd, int seq, byte[] payload) {
        ByteBuffer buffer = ByteBuffer.allocate(HEAD_SIZE + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(MAGIC).putInt(cmd).putInt(seq).putInt(payload.length).put(payload);
        return buffer.array();
    }

    /**
     * Returns true only after the socket connected and the reader thread started. A port that is
     * not a number is handled like a failed connect, and a connectTimeout of 0 means waiting
     * without a limit.
     */
    public boolean open(String host, String port) {
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(host, Integer.parseInt(port)), server.connectTimeout);
            attach(s);
            return true;
        } catch (IOException | NumberFormatException e) {
            Log.e(TAG, "open " + host + ":" + port + " failed", e);
            return false;
        }
    }

    /**
     * Connects to a device by its serial number; only a traversal connection can.
     */
    public int connect(String address, String deviceSn, int port) {
        // Always -1 here; only a traversal connection can connect by serial number.
        return -1;
    }

    protected void attach(Socket s) throws IOException {
        socket = s;
        output = s.getOutputStream();
        // alive is set before the thread starts, so the loop's first check passes.
        alive = true;
        Thread reader = new Thread(this::readLoop, "ServerConnection " + s.getRemoteSocketAddress());
        // A daemon thread, so a blocked read never keeps the process alive on its own.
        reader.setDaemon(true);
        reader.start();
    }

    private void readLoop() {
        try {
            InputStream input = socket.getInputStream();
            byte[] chunk = new byte[server.recvBufSize];
            while (alive) {
                int n;
                // Checked on every pass, so a connection that becomes or stops being the primary
                // one switches between the two read modes.
                if (this == server.primaryConnection) {
                    byte[] buffer = server.getQbuffer();
                    int pos = server.getWritePos();
                    // Reads at most the smaller of the room left in the shared buffer and chunk's
                    // size: with a 1000-byte buffer, write position 900 and a 4096-byte chunk, at
                    // most 100 bytes arrive.
                    n = input.read(buffer, pos, Math.min(buffer.length - pos, chunk.length));
                    if (n > 0) {
                        // The bytes already sit in the shared buffer at pos; onRecvData gets a
                        // copy of just those n bytes.
                        server.onRecvData(this, Arrays.copyOfRange(buffer, pos, pos + n), n);
                    }
                } else {
                    // At most 100 bytes per read, always into the start of chunk, so the next read
                    // overwrites what onRecvData was given.
                    n = input.read(chunk, 0, window.length);
                    if (n > 0) {
                        server.onRecvData(this, chunk, n);
                    }
                }
                // -1 means the peer closed the stream; a read of 0 bytes just loops again.
                if (n < 0) {
                    break;
                }
            }
        } catch (IOException | RuntimeException e) {
            // A cleared alive means close() caused the exception, so only an unexpected loss is
            // logged.
            if (alive) {
                Log.w(TAG, "connection lost", e);
            }
        }
        alive = false;
    }

    /**
     * synchronized so frames written from several threads never interleave on the stream.
     */
    public synchronized boolean send(byte[] data, int len) {
        if (!alive) {
            return false;
        }
        try {
            output.write(data, 0, len);
            output.flush();
            return true;
        } catch (IOException e) {
            Log.w(TAG, "send failed", e);
            // A failed write marks the connection dead, so every later send fails at once and the
            // reader stops at its next check.
            alive = false;
            return false;
        }
    }

    public boolean sendXml(String xml) {
        byte[] frame = frame(CMD_XML, nextSeq(), xml.getBytes(StandardCharsets.UTF_8));
        return send(frame, frame.length);
    }

    /**
     * Pre-increment: the first frame gets seq 1; after Integer.MAX_VALUE the value wraps to
     * negative.
     */
    public synchronized int nextSeq() {
        return ++seq;
    }

    public boolean isAlive() {
        return alive;
    }

    public void close() {
        // Cleared before the socket closes, so the exception this causes in a blocked read is not
        // logged as a lost connection.
        alive = false;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "close failed", e);
        }
    }

    public byte[] getBuffer() {
        return window;
    }

    public int getReadPos() {
        return readPos;
    }

    public void setReadPos(int readPos) {
        this.readPos = readPos;
    }

    public int getWritePos() {
        return writePos;
    }

    public void setWritePos(int writePos) {
        this.writePos = writePos;
    }
}
