package com.beldano.voiceremote;

/**
 * A button of the main screen: the id of its view and the key code that it sends.
 */
public class RemoteButton {

    private final int viewId;
    private final int code;

    public RemoteButton(int viewId, int code) {
        this.viewId = viewId;
        this.code = code;
    }

    public int getViewId() {
        return viewId;
    }

    public int getCode() {
        return code;
    }
}
