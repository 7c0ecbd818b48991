/*
 * TV stand-in, to try the app on this machine without a TV. It listens on 127.0.0.1 on TCP 2345
 * (the B-series server) and 55000 (a C-series set) and prints each line it receives, and answers
 * an SSDP M-SEARCH on UDP 1900 as a C-series set, with a reply that names RemoteControlReceiver.xml.
 * Start it with: java stubs/TvStandIn.java
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class TvStandIn {

    private static final String REPLY = "HTTP/1.1 200 OK\r\n"
            + "ST: urn:samsung.com:device:RemoteControlReceiver:1\r\n"
            + "LOCATION: http://127.0.0.1:55000/RemoteControlReceiver.xml\r\n\r\n";

    public static void main(String[] args) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        for (int port : new int[] {2345, 55000}) {
            ServerSocket server = new ServerSocket(port, 50, loopback);
            new Thread(() -> print(server)).start();
        }
        try (DatagramSocket ssdp = new DatagramSocket(new InetSocketAddress(loopback, 1900))) {
            byte[] buf = new byte[8192];
            byte[] reply = REPLY.getBytes(StandardCharsets.UTF_8);
            System.out.println("TV stand-in ready");
            while (true) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                ssdp.receive(packet);
                if (new String(buf, 0, packet.getLength(), StandardCharsets.UTF_8).startsWith("M-SEARCH")) {
                    ssdp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            }
        }
    }

    private static void print(ServerSocket server) {
        while (true) {
            try (Socket client = server.accept();
                 BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    System.out.println(server.getLocalPort() + ": " + line);
                }
            } catch (IOException e) {
                System.err.println(e);
            }
        }
    }
}
