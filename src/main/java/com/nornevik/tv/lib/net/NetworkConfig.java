/*
 * Holds a set of network settings with fixed defaults; the copy constructor takes every field from
 * another instance, and the class exposes only getters.
 */
package com.nornevik.tv.lib.net;

public class NetworkConfig {
    private boolean useCompression;
    private int bufferSize;
    private int chunkSize;
    private boolean useCache;
    private int maxConnections;
    private int timeoutMillis;
    private boolean retryOnFailure;
    private boolean keepAlive;
    private int retryCount;

    /**
     * Defaults: 128 KiB buffers and chunks, up to 200 connections, a 6000 ms timeout, cache and
     * keep-alive on, compression off, and retry on failure set with a retry count of 0.
     */
    public NetworkConfig() {
        this.bufferSize = 128 * 1024;
        this.chunkSize = 128 * 1024;
        this.useCompression = false;
        this.useCache = true;
        this.maxConnections = 200;
        this.timeoutMillis = 6000;
        this.retryOnFailure = true;
        this.keepAlive = true;
        this.retryCount = 0;
    }

    /**
     * Copies all nine fields, so other must not be null.
     */
    public NetworkConfig(NetworkConfig other) {
        bufferSize = other.bufferSize;
        chunkSize = other.chunkSize;
        useCompression = other.useCompression;
        useCache = other.useCache;
        maxConnections = other.maxConnections;
        timeoutMillis = other.timeoutMillis;
        retryOnFailure = other.retryOnFailure;
        keepAlive = other.keepAlive;
        retryCount = other.retryCount;
    }

    public boolean isUseCompression() {
        return useCompression;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    public boolean isRetryOnFailure() {
        return retryOnFailure;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public int getRetryCount() {
        return retryCount;
    }

}
