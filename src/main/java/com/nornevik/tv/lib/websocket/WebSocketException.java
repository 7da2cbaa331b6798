/*
 * Thrown by request when the URL cannot be parsed as a URI.
 */
package com.nornevik.tv.lib.websocket;

public class WebSocketException extends Exception {
    public WebSocketException(String msg) {
        super(msg);
    }
}
