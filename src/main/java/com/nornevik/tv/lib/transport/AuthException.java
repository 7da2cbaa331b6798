package com.nornevik.tv.lib.transport;

/**
 * The server refused the credentials (HTTP 401 or 403).
 */
public class AuthException extends ServerException {
    /**
     * A ServerException, so a catch of ServerException or IOException takes it too.
     */
    public AuthException(String message) {
        super(message);
    }
}
