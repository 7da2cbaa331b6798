package com.aliyun.ams.tyid;

/**
 * Checked exception for an unreachable service, or for a result wait that failed, timed out or was
 * cancelled.
 */
public class TyidException extends Exception {
    public TyidException() {
    }

    public TyidException(String message) {
        super(message);
    }

    public TyidException(Throwable cause) {
        super(cause);
    }
}
