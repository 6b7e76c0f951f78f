package com.beldevo.network;

import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import unnamed.ServerBase;
import unnamed.ServerConnection;

/**
 * A connection to a device by its serial number through a traversal server: it asks the server at
 * address:port for the device (frame CMD_TRAVERSAL carrying the serial number) and, once the XML reply
 * says success, carries the device's messages like a direct connection.
 */
public class TraversalConnection extends ServerConnection {
    public static final int CMD_TRAVERSAL = 0x0110;

    public TraversalConnection(ServerBase server, long traversalHandle) {
        super(server, traversalHandle);
    }

    /**
     * @return 0 when the device is reached, the server's error code when it refuses, -1 when the server
     * can't be reached
     */
    @Override
    public int connect(String address, String deviceSn, int port) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(address, port), server.connectTimeout);
            socket.setSoTimeout(server.connectTimeout);
            byte[] request = frame(CMD_TRAVERSAL, nextSeq(), deviceSn.getBytes(StandardCharsets.UTF_8));
            socket.getOutputStream().write(request);
            DataInputStream input = new DataInputStream(socket.getInputStream());
            byte[] head = new byte[HEAD_SIZE];
            input.readFully(head);
            ByteBuffer buffer = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
            if (buffer.getInt() != MAGIC || buffer.getInt() != CMD_TRAVERSAL) {
                socket.close();
                return -1;
            }
            buffer.getInt();
            byte[] body = new byte[buffer.getInt()];
            input.readFully(body);
            int result = server.parseResponse(new String(body, StandardCharsets.UTF_8));
            if (result != 0) {
                socket.close();
                return result;
            }
            socket.setSoTimeout(0);
            attach(socket);
            return 0;
        } catch (IOException e) {
            Log.w("TraversalConnection", "traversal to " + deviceSn + " failed", e);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            return -1;
        }
    }
}
