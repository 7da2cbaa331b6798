// Stand-in for the app's cloud service: the notice socket of the QR sign-in. A TV opens it, sends its
// TvKey as the first text frame, and gets the session pushed when a phone signs in with that TvKey.
package com.nornevik.tv.standin;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class NoticeSocket extends WebSocketServer {

    private final Map<String, WebSocket> tvs = new ConcurrentHashMap<String, WebSocket>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;

    NoticeSocket(InetSocketAddress address) {
        super(address);
        setReuseAddr(true);
        setDaemon(true);
    }

    /** Starts listening and waits until the port is bound. */
    void startAndWait() throws Exception {
        start();
        if (!started.await(10, TimeUnit.SECONDS) && failure == null) {
            failure = new IllegalStateException("notice socket did not start");
        }
        if (failure != null) {
            throw failure;
        }
    }

    /** Sends the frame to the TV that registered the key; false when no such TV is connected. */
    boolean push(String tvKey, String frame) {
        WebSocket conn = tvKey == null ? null : tvs.get(tvKey);
        if (conn == null || !conn.isOpen()) {
            return false;
        }
        conn.send(frame);
        return true;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        tvs.put(message.trim(), conn);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        tvs.values().remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            failure = ex;
            started.countDown();
        }
    }
}
