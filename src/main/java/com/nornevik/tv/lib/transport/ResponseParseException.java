package com.nornevik.tv.lib.transport;

import java.io.IOException;

/**
 * A response body could not be read as the expected format.
 */
public class ResponseParseException extends IOException {
    /**
     * An IOException, so a catch of I/O failures takes it too.
     */
    public ResponseParseException(String message) {
        super(message);
    }
}
