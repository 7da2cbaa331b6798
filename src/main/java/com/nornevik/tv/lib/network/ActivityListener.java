package com.nornevik.tv.lib.network;

/**
 * Told by ActivityTracker when the connection changes.
 */
public interface ActivityListener {
    /**
     * @param networkType the ConnectivityManager type of the active network, -1 when there is none
     */
    void setConnected(int networkType);
}
