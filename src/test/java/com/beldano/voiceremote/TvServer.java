/*
 * Acts as a TV for the sender tests. A daemon thread started in the constructor accepts
 * connections on a loopback ServerSocket, one at a time, and queues every line a client writes
 * until that client closes. Tests take lines in arrival order with next, which gives null when
 * none comes in time. close closes the socket, which makes accept throw and ends the thread, and
 * then waits for it.
 */
package com.beldano.voiceremote;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A TV on a loopback port for tests: it keeps each line that a sender writes. */
class TvServer implements AutoCloseable {

    private final ServerSocket server;
    /**
     * The accepting thread adds to this queue while the test thread polls it, so it must be
     * thread-safe; it is also unbounded.
     */
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    private final Thread thread = new Thread(this::accept);

    TvServer(int port) throws IOException {
        // The backlog is 50, and port 0 gets a free port from the system.
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        server.setReuseAddress(true);
        // As a daemon, a thread left blocked in accept never keeps the test JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    int port() {
        return server.getLocalPort();
    }

    private void accept() {
        try {
            while (true) {
                // Clients are served one after another, so a second connection waits in the
                // backlog until the first one closes.
                try (Socket client = server.accept();
                     BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        lines.add(line);
                    }
                }
            }
        } catch (IOException closed) {
            // the test is over
        }
    }

    /** The next line received, or null after five seconds without one. */
    String next() throws InterruptedException {
        return next(5000);
    }

    String next(long millis) throws InterruptedException {
        return lines.poll(millis, TimeUnit.MILLISECONDS);
    }

    @Override
    public void close() throws IOException {
        server.close();
        // The port refuses connections only once the accepting thread has let go of the socket.
        try {
            thread.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
