package com.beldano.voiceremote;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
