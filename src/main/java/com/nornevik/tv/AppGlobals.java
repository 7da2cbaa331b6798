/*
 * Single shared holder of app-wide flags that callers read and write as public fields.
 */
package com.nornevik.tv;

public class AppGlobals {
    
    private static volatile AppGlobals instance;
    
    public boolean needsReload;
    public boolean dataReady;
    public boolean leftEdge;
    public boolean backPressed;
    public boolean refreshPending;    
    public String currentFragment;
    public boolean calendarLoaded;
    public boolean calendarFocused;
    public boolean slideActive;
    public boolean clickEnabled;
    
    public static AppGlobals getInstance() {
        // Double-checked locking on a volatile field; the instance is published only after
        // resetDefaults has run, so the first callers see the defaults.
        if (instance == null) {
            synchronized (AppGlobals.class) {
                if (instance == null) {
                    AppGlobals globals = new AppGlobals();
                    globals.resetDefaults();
                    instance = globals;
                }
            }
        }
        return instance;
    }
    
    /**
     * Restores the flags to their defaults; currentFragment is left unchanged.
     */
    public synchronized void resetDefaults() {
        // calendarLoaded, calendarFocused, slideActive and clickEnabled are not set here either,
        // so they stay false on a new instance.
        needsReload = true;
        dataReady = true;
        leftEdge = false;
        backPressed = false;
        refreshPending = false;
    }
}
