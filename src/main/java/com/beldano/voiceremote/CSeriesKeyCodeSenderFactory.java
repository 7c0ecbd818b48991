package com.beldano.voiceremote;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Builds a CSeriesSender for the stored host. C-series sets listen on a fixed port, so the port
 * setting is not read.
 */
public class CSeriesKeyCodeSenderFactory extends SenderFactory {

    public static final int PORT = 55000;

    @Override
    protected KeyCodeSender create(Context ctx, SharedPreferences prefs) {
        return new CSeriesSender(prefs.getString("serverHost", ""), PORT);
    }
}
