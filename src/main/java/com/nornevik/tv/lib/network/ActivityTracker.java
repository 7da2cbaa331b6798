/*
 * Passes connectivity broadcasts on to listeners kept in one static list, which every receiver
 * instance shares. Listeners may register and unregister from any thread, and each broadcast reads
 * the active network at that moment.
 */
package com.nornevik.tv.lib.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * Receives CONNECTIVITY_ACTION (registered by NornevikApplication2) and passes the active network
 * type, or -1 when there is no connection, to every registered listener.
 */
public class ActivityTracker extends BroadcastReceiver {
    private static final ArrayList<ActivityListener> listeners = new ArrayList<ActivityListener>();

    public static void register(ActivityListener listener) {
        synchronized (listeners) {
            // A listener registered twice is kept once, so it is told once per change.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void unregister(ActivityListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as no connection, -1.
        int type = (info != null && info.isConnected()) ? info.getType() : -1;
        ArrayList<ActivityListener> current;
        synchronized (listeners) {
            // The list is copied under the lock and the listeners are called outside it, so a
            // listener may register or unregister inside setConnected.
            current = new ArrayList<ActivityListener>(listeners);
        }
        for (ActivityListener listener : current) {
            listener.setConnected(type);
        }
    }
}
