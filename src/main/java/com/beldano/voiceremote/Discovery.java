/*
 * Runs an SSDP search on a background thread. It returns the address of the first device that
 * answers as a remote-control receiver, or otherwise of the last device that answered with a
 * personal-message or media-renderer description. doInBackground takes an optional timeout in
 * milliseconds, sends two M-SEARCH requests and then listens until the deadline. isCSeries records
 * which kind of answer was found, so it means something only after the task has finished.
 */
package com.beldano.voiceremote;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class Discovery extends AsyncTask<Integer, Integer, InetAddress> {

    public static final InetAddress MULTICAST_ADDRESS;
    public static final short DEFAULT_PORT = 1900;
    private static final int DEFAULT_TIMEOUT = 10000; // 10s
    private static final String REMOCON_SN = "urn:samsung.com:device:RemoteControlReceiver:1";
    private static final String REMOTE_CONTROL_RECEIVER_DESC = "RemoteControlReceiver.xml";
    private static final String PERSONAL_MESSAGE_RECEIVER_DESC = "PersonalMessageReceiver.xml";
    private static final String MEDIA_RENDERER_DESC = "SamsungMRDesc.xml";

    static {
        try {
            // The system property voiceremote.ssdp.address points the search at another address.
            MULTICAST_ADDRESS = InetAddress.getByName(System.getProperty("voiceremote.ssdp.address", "239.255.255.250"));
        } catch (UnknownHostException uhe) {
            throw new RuntimeException(uhe);
        }
    }

    /**
     * ST and MX are filled per request; MX 3 lets devices wait up to three seconds before
     * replying.
     */
    private static final String SEARCH_TEMPLATE = "M-SEARCH * HTTP/1.1\r\n"
            + "HOST: 239.255.255.250:1900\r\n"
            + "MAN: \"ssdp:discover\"\r\n"
            + "USER-AGENT: " + System.getProperty("os.name") + "/" + System.getProperty("os.version") + " UPnP/1.1 Voice Remote\r\n"
            + "ST: %s\r\n"
            + "MX: %d\r\n\r\n";

    private int timeout = DEFAULT_TIMEOUT;
    /**
     * Reset to false at the start of each run and set to true only when a remote-control receiver
     * answers.
     */
    protected boolean isCSeries = false;

    @Override
    public InetAddress doInBackground(Integer... args) {
        // The first argument, when given, replaces the 10 s default; any further arguments are
        // ignored.
        if (args.length > 0) {
            this.timeout = args[0];
        }
        this.isCSeries=false;
        return sendSearchMessage();
    }

    private InetAddress sendSearchMessage() {
        try (MulticastSocket socket = new MulticastSocket()) {
        	InetAddress res = null;

            socket.setReuseAddress(true);
            // joinGroup is skipped when the configured address is not multicast, and the search is
            // then sent to that address directly.
            if (MULTICAST_ADDRESS.isMulticastAddress()) socket.joinGroup(MULTICAST_ADDRESS);
            byte[] buf = String.format(SEARCH_TEMPLATE, REMOCON_SN, 3).getBytes("UTF-8");
            DatagramPacket search = new DatagramPacket(buf, buf.length, MULTICAST_ADDRESS, DEFAULT_PORT);
            socket.send(search);

            // A second search for media renderers lets devices without the remote-control receiver
            // answer too.
            buf = String.format(SEARCH_TEMPLATE, "urn:schemas-upnp-org:device:MediaRenderer:1", 3).getBytes("UTF-8");
            search = new DatagramPacket(buf, buf.length, MULTICAST_ADDRESS, DEFAULT_PORT);
            socket.send(search);

            // receive truncates replies longer than 8192 bytes, which can cut off the description
            // names tested below.
            buf = new byte[8192];
            search = new DatagramPacket(buf, buf.length);

            long startTime = SystemClock.uptimeMillis();
            while (SystemClock.uptimeMillis() - startTime < this.timeout) {
                try {
                    int remainingTime = (int) (this.timeout - (SystemClock.uptimeMillis() - startTime));
                    // setSoTimeout(0) would mean waiting forever, so the loop stops once no time
                    // is left. With 10000 ms allowed and 9995 ms elapsed, for example, the socket
                    // waits at most 5 ms.
                    if (remainingTime <= 0) {
                        break;
                    }
                    socket.setSoTimeout(remainingTime);
                    socket.receive(search);

                    String foundResponse = new String(search.getData(), 0, search.getLength());
                    Log.d("Discovery", foundResponse);
                    // A remote-control receiver ends the search at once. The fallback kinds below
                    // keep the loop listening, and a later fallback reply overwrites an earlier
                    // one.
                    if (foundResponse.contains(REMOTE_CONTROL_RECEIVER_DESC)) {
                        res=search.getAddress();
                        this.isCSeries=true;
                        break; // found desired server, C series
                    }
                    else if(foundResponse.contains(PERSONAL_MESSAGE_RECEIVER_DESC) || foundResponse.contains(MEDIA_RENDERER_DESC))
                    { 
                    	res=search.getAddress(); // fallback if no remote control receiver answers
                    }

                    // receive shrinks the packet's length to that of the last reply, so a fresh
                    // packet is needed or a longer next reply would be cut short.
                    buf = new byte[8192];
                    search = new DatagramPacket(buf, buf.length);
                } catch (SocketTimeoutException ste) {
                    // Do nothing
                    // Expected
                }
            }
            return res;
          

        } catch (UnsupportedEncodingException uee) {
            // Do nothing
        } catch (IOException ioe) {
            // Do nothing
        }
        // Reached when an IOException other than a receive timeout escapes; the socket is already
        // closed, no device is reported and isCSeries stays false.
        return null;
    }
}
