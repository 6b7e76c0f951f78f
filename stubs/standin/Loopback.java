package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.Consumer;

/**
 * The stand-in servers' TCP listener: loopback only, each connection served on its own daemon thread.
 */
final class Loopback {
    private Loopback() {
    }

    /** Listens on the port (0 picks a free one) until the returned socket is closed. */
    static ServerSocket listen(int port, String name, Consumer<Socket> session) throws IOException {
        ServerSocket serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket client = serverSocket.accept();
                    if (serverSocket.isClosed()) {
                        client.close();
                        return;
                    }
                    Thread thread = new Thread(() -> session.accept(client), name + " session");
                    thread.setDaemon(true);
                    thread.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, name);
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket;
    }
}
