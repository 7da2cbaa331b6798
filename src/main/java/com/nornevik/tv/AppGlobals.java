package com.nornevik.tv;

public class AppGlobals {
    
    private static AppGlobals instance;
    
    public boolean sdkEnabled;
    public boolean cacheEnabled;
    public boolean loginRequired;
    public boolean dialogShown;
    public boolean updateChecked;    
    public String channel;
    
    /**
     * Lazy creation checked twice, with the lock taken only on first use. Defaults are applied
     * before the locked block hands out the instance.
     */
    public static AppGlobals getInstance() {
        if (instance == null) {
            synchronized (AppGlobals.class) {
                if (instance == null) {
                    instance = new AppGlobals();
                    instance.resetDefaults();
                }
            }
        }
        return instance;
    }
    
    /**
     * Restores the flags to their defaults; channel is left unchanged.
     */
    public synchronized void resetDefaults() {
        sdkEnabled = true;
        cacheEnabled = true;
        loginRequired = false;
        dialogShown = false;
        updateChecked = false;
    }
}
