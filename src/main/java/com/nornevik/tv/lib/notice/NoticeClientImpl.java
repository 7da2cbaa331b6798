/*
 * Keeps at most one connection in the field and forwards its events to the listener given to
 * request; every method synchronizes on the instance.
 */
package com.nornevik.tv.lib.notice;

import com.nornevik.tv.lib.websocket.WebSocketException;
import com.nornevik.tv.lib.websocket.WebSocketListener;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Hands on to a Java-WebSocket client; each request opens a new connection. A close is reported
 * through onError with the close code.
 */
public class NoticeClientImpl implements NoticeClient {
    private WebSocketClient client;

    public NoticeClientImpl() {
    }

    @Override
    public synchronized void request(String url, final WebSocketListener listener) throws WebSocketException {
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            throw new WebSocketException(e.toString());
        }
        client = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                listener.onOpen();
            }

            @Override
            public void onMessage(String message) {
                listener.onMessage(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                listener.onError(code, reason);
            }

            @Override
            public void onError(Exception ex) {
                // -1 marks an exception, apart from the close codes passed on by onClose.
                listener.onError(-1, String.valueOf(ex));
            }
        };
        // connect returns at once; the socket opens on the library's own thread, so the listener
        // is called from that thread, not the caller's.
        client.connect();
    }

    @Override
    public synchronized void send(String text) {
        // Text sent before request or after stop is dropped.
        if (client != null)
            client.send(text);
    }

    @Override
    public synchronized boolean isRunning() {
        // A client that is still connecting also counts as running.
        return client != null && !client.isClosing() && !client.isClosed();
    }

    @Override
    public synchronized void stop() {
        if (client != null)
            client.close();
        // Clearing the field makes isRunning false and send a no-op until the next request.
        client = null;
    }
}
