/*
 * Builds the sender from saved preferences: the host as stored, and the port parsed from text,
 * falling back to 2345.
 */
package com.beldano.voiceremote;

import android.content.Context;
import android.content.SharedPreferences;

public class BSeriesKeyCodeSenderFactory extends SenderFactory{

    @Override
    protected KeyCodeSender create(Context ctx, SharedPreferences prefs) {
        String serverHost = prefs.getString("serverHost", "");
        int serverPort = 2345;
        try {
            serverPort = Integer.parseInt(prefs.getString("serverPort", "2345"));
        } catch (NumberFormatException e) {
            // Will use default port
        }
        // Ports outside 1..65535, such as a parsed "70000" or "0", also fall back to 2345.
        if (serverPort <= 0 || serverPort > 0xffff) {
            serverPort = 2345;
        }
        return new BSeriesSender(serverHost, serverPort);
    }

}
