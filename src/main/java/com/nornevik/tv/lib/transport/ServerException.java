package com.nornevik.tv.lib.transport;

import java.io.IOException;

/**
 * The server answered, but not with a usable reply (an HTTP status other than 200, or a request the
 * client could not build).
 */
public class ServerException extends IOException {
    /**
     * An IOException, so I/O handling takes it unless caught first.
     */
    public ServerException(String message) {
        super(message);
    }
}
