package com.nornevik.tv.lib.http2;

/**
 * Where the service answers: the JSON API, the MessagePack API for the TV and the notice socket
 * of the QR sign-in.
 */
public class ServerUrls {
    /**
     * Public and non-final, so code elsewhere may reassign these endpoints.
     */
    public static String handsetUrl = "http://api.vendor.example/handset";
    public static String tvUrl = "http://api.vendor.example/tv";
    public static String noticeUrl = "ws://notice.vendor.example:8090/notice";
}
