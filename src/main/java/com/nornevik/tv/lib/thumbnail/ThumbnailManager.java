/*
 * Singleton front for thumbnail downloads that spreads requests over ten ThumbnailDownloader
 * workers, each with its own thread. Requests are routed by the first character of the gcid, so
 * add and remove calls for the same gcid reach the same worker. The manager registers itself as a
 * listener on every worker and forwards each result to its own listeners.
 */
package com.nornevik.tv.lib.thumbnail;

import java.util.AbstractMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ThumbnailManager implements ThumbnailListener {
    /**
     * Listeners are the keys; the manager itself is stored as the value.
     */
    private ConcurrentHashMap listeners;
    /**
     * Live key-set view used when forwarding results.
     */
    private Set listenerKeys;
    /**
     * Maps Integer indices 0 to 9 to workers, filled once in the constructor.
     */
    private ConcurrentHashMap workers;
    private static ThumbnailManager instance;

    private ThumbnailManager() {
        this.listeners = new ConcurrentHashMap();
        this.listenerKeys = ((AbstractMap) listeners).keySet();
        this.workers = new ConcurrentHashMap();

        // All ten workers are created up front, starting ten threads on the first getInstance
        // call.
        for (int i=0; i<10; i++) {
            ThumbnailDownloader downloader = new ThumbnailDownloader();
            downloader.addListener(this);
            workers.put(Integer.valueOf(i), downloader);
        }
    }

    /**
     * synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized ThumbnailManager getInstance() {
        if (instance == null) {
            instance = new ThumbnailManager();
        }
        return instance;
    }

    private ThumbnailDownloader pickWorker(String gcid) {
        ThumbnailDownloader downloader = null;
        if (workers.size() == 0) {
            downloader = null;
        } else {
            // Uses the first character's code modulo 10; for example, 'a' (97) goes to worker 7.
            // An empty gcid makes charAt throw, and a null one throws NullPointerException.
            int index = gcid.charAt(0) % 10;
            // With all ten workers present the index is always in range; the fallback to worker 0
            // covers a smaller map.
            if (workers.size() > index) {
                // The int index is boxed to Integer, matching the keys put in the constructor.
                downloader = (ThumbnailDownloader) workers.get(index);
            } else {
                downloader = (ThumbnailDownloader) workers.get(0);
            }
        }
        return downloader;
    }

    public void addListener(ThumbnailListener listener) {
        if (!hasListener(listener)) {
            listeners.put(listener, this);
        }
    }

    public void removeThumbnail(String gcid, int type) {
        ThumbnailDownloader downloader = pickWorker(gcid);
        if (downloader != null) {
            downloader.removeThumbnail(gcid, type);
        }
    }

    public void addThumbnail(String gcid, int type, String netType, int memberId, String path) {
        ThumbnailDownloader downloader = pickWorker(gcid);
        if (downloader != null) {
            downloader.addThumbnail(gcid, type, netType, memberId, path);
        }
    }

    @Override
    public void onDownloadFinished(boolean success, String key) {
        // Called from the workers' threads, so listeners may be notified on any of the ten
        // download threads.
        for (Object obj : listenerKeys) {
            ThumbnailListener listener = (ThumbnailListener)obj;
            listener.onDownloadFinished(success, key);
        }
    }

    public void stopAll() {
        // Looks workers up by index 0 to n-1, matching how the constructor keyed them.
        for (int i=0,n=workers.size(); i<n; i++) {
            ThumbnailDownloader worker = (ThumbnailDownloader) workers.get(i);
            if (worker != null) {
                // Each worker cancels its live transfer and clears its pending entries; a later
                // addThumbnail restarts an idle worker.
                worker.stopDownloadTask();
            }
        }
    }

    public void removeListener(ThumbnailListener listener) {
        this.listeners.remove(listener);
    }

    public boolean hasListener(ThumbnailListener listener) {
        return this.listeners.containsKey(listener);
    }
}
