package com.nornevik.tv.lib.websocket;

/**
 * Empty bodies, so users override only what they need.
 */
public abstract class WebSocketListener {
    public void onOpen() {}

    public void onMessage(String text) {}

    /**
     * code is a close code, or -1 when an exception ended the socket.
     */
    public void onError(int code, String msg) {}
}
