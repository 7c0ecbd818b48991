/*
 * Stand-in for the remote control session of the de.quist.samy.remocon library, which no package
 * registry serves: it connects to the TV over TCP and sends each key's name, or the text, on its
 * own line. stubs/TvStandIn.java listens for it on this machine.
 */
package de.quist.samy.remocon;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class RemoteSession {

    private final Socket socket;
    private final Writer out;

    private RemoteSession(Socket socket) throws IOException {
        this.socket = socket;
        this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
    }

    /** Connects to the TV; a refused connection throws. */
    public static RemoteSession create(String host, int port) throws IOException {
        // This only opens a socket. The library's create also asks the TV to allow the remote, and
        // throws if the TV refuses.
        return new RemoteSession(new Socket(host, port));
    }

    public void sendKey(Key key) throws IOException {
        send(key.name());
    }

    public void sendText(String text) throws IOException {
        send(text);
    }

    private void send(String line) throws IOException {
        out.write(line + "\n");
        out.flush();
    }

    public void destroy() throws IOException {
        socket.close();
    }
}
