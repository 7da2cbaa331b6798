package com.nornevik.tv.lib.transport;

/**
 * Handed to the callbacks when a task ends without success: the failure code (1 I/O, 3 credentials,
 * 4 parse, 5 JSON, 6 server) or the server's result object.
 */
public class ResultException extends RuntimeException {
    /**
     * Stays 0 when built without a code, which is none of the listed failure codes.
     */
    private int code;
    private Object result;

    public ResultException() {
    }

    public ResultException(int code) {
        this.code = code;
    }

    public ResultException(String message) {
        super(message);
    }

    public ResultException(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return result;
    }
}
