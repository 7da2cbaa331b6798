/*
 * Process-wide singleton that records activity and input times and, while enabled, decides whether
 * to lock the screen. setEnabled adds or removes a screen-off receiver. Activities report through
 * updateLastActivity and checkActivity, and user input is reported through markUserInput.
 */
package com.nornevik.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nornevik.tv.activity.LockScreenActivity;
import com.nornevik.tv.lib.NornevikApplication2;

public class ActivityRecorder  {
    
    private static ActivityRecorder instance = null;
    private ScreenOffReceiver screenOffReceiver = null;
    private Context context;
    
    private long lastInputTime;
    boolean enabled;
    long lastActivityTime;
    
    private ActivityRecorder() {
        context = NornevikApplication2.getInstance().getApplicationContext();        
    }

    public static ActivityRecorder getInstance() {
        if (instance == null) {
            instance = new ActivityRecorder();
        }
        return instance;
    }

    private boolean shouldLock() {
        long now = System.currentTimeMillis();
        // True if more than 60 s have passed since the last activity update, or input came within
        // the last 60 s; activity 90 s ago gives true.
        return ((now - lastActivityTime) > 60 * 1000) 
                || (now - lastInputTime < 60 * 1000);
    }

    private void registerScreenReceiver() {
        // The guard keeps a single registration, made on the application context so it outlives
        // any activity.
        if (screenOffReceiver == null) {
            screenOffReceiver = new ScreenOffReceiver(this);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(screenOffReceiver, filter);
        }
    }
    
    private void unregisterScreenReceiver() {
        if (screenOffReceiver != null) {
            context.unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }
    }
    
    final void lockScreen() {
        if (enabled) {
            LockScreenActivity.startUnlock(context);            
        }
    }
    
    public void updateLastActivity(Activity act) {
        if (enabled) {
            // Ignored while disabled, so the time stays at its last enabled value.
            lastActivityTime = System.currentTimeMillis();
        }
    }
    
    public void setEnabled(boolean enable) {
        if (enabled != enable) {
            // Enabling registers the receiver and disabling removes it; passing the current value
            // does nothing.
            boolean oldEnabled = enabled;
            enabled = enable;
            if (oldEnabled) {
                unregisterScreenReceiver();
            } else {
                registerScreenReceiver();
            }
        }
    }
    
    public void checkActivity(Activity act) {
        if (enabled) {            
            // Input under 1 s ago finishes the activity. Otherwise it locks unless this is the
            // lock screen. Otherwise lastInputTime becomes 0, so shouldLock's input test stays
            // false until the next markUserInput.
            if (System.currentTimeMillis() - lastInputTime < 1 * 1000) {
                act.finish();
            } else if (shouldLock() && !act.getClass().getName().equals(LockScreenActivity.class.getName())) {                
                lockScreen();
            } else {
                lastInputTime = 0;
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }
    
    public void markUserInput() {
        lastInputTime = System.currentTimeMillis();
    }
    
}
