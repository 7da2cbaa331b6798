package com.nornevik.tv.lib.notice;

import com.nornevik.tv.lib.websocket.WebSocketClient;

/**
 * The notice socket that delivers the session of a QR sign-in.
 */
public interface NoticeClient extends WebSocketClient {
}
