package com.beldano.voiceremote;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Builds the sender for one TV series. The factory in use is named by the keyCodeSenderFactory
 * setting, which holds its canonical class name.
 */
public abstract class SenderFactory {

    protected abstract KeyCodeSender create(Context ctx, SharedPreferences prefs);

    /**
     * The sender of the configured factory. An unset setting, or one that names no factory, gives
     * the B-series sender.
     */
    public static KeyCodeSender getSender(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        String name = prefs.getString("keyCodeSenderFactory", BSeriesKeyCodeSenderFactory.class.getCanonicalName());
        SenderFactory factory;
        try {
            factory = (SenderFactory) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            factory = new BSeriesKeyCodeSenderFactory();
        }
        return factory.create(ctx, prefs);
    }
}
