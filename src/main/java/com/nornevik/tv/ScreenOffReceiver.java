/*
 * When the screen turns off, locks it if the recorder is enabled and activity was recorded less
 * than a second earlier.
 */
package com.nornevik.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenOffReceiver extends BroadcastReceiver {

    final ActivityRecorder manager;    
    
    ScreenOffReceiver(ActivityRecorder manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (manager.enabled) {
            long now = System.currentTimeMillis();
            // Activity recorded 400 ms before triggers the lock; activity 5 s before does nothing.
            if (now - manager.lastActivityTime < 1 * 1000) {
                manager.lockScreen();
            }
        }    
    }
}
