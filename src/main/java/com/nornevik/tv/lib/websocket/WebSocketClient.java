package com.nornevik.tv.lib.websocket;

/**
 * A text socket. request connects in the background and reports to the listener; it may be
 * called again after stop.
 */
public interface WebSocketClient {
    /**
     * Returns before the socket opens; failures after that come through the listener.
     */
    void request(String url, WebSocketListener listener) throws WebSocketException;

    void send(String text);

    boolean isRunning();

    void stop();
}
