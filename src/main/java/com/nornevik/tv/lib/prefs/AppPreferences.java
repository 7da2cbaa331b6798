/*
 * Wraps one private SharedPreferences file in a lazily built singleton that holds a single editor
 * reused for every write. Each put method stages a value and commits at once, returning whether
 * the synchronous write succeeded. The getters fall back to 0 when a key is absent, except
 * getBoolean, which takes a default from the caller. The application instance must exist before
 * the first getInstance call, because the constructor reads its context.
 */
package com.nornevik.tv.lib.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.nornevik.tv.lib.NornevikApplication2;

/**
 * Process-wide settings store kept in the preference file "com.nornevik.tv"; it is created lazily on
 * first use.
 */
public class AppPreferences {
    private static AppPreferences instance = null;

    private SharedPreferences.Editor editor;

    private SharedPreferences prefs;

    private Context context;

    private AppPreferences() {
        context = NornevikApplication2.getInstance().getApplicationContext();
        prefs = context.getSharedPreferences("com.nornevik.tv", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }

        return instance;
    }

    /**
     * Returns 0 until a count has been stored.
     */
    public int getAutoLoginRetryCount() {
        return getInt("autoLoginRetryCount");
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void setAutoLoginRetryCount(int autoLoginRetryCount) {
        putInt("autoLoginRetryCount", autoLoginRetryCount);
    }

    public void setLoginType(int loginType) {
        putInt("loginType", loginType);
    }

    /**
     * commit writes to disk on the calling thread and returns false if the write fails.
     */
    public boolean putInt(String key, int value) {
        boolean result = false;

        editor.putInt(key, value);
        result = editor.commit();

        return result;
    }

    public boolean putLong(String key, long value) {
        boolean result = false;

        editor.putLong(key, value);
        result = editor.commit();

        return result;
    }

    public boolean putBoolean(String key, boolean value) {
        boolean result = false;

        editor.putBoolean(key, value);
        result = editor.commit();

        return result;
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * Drops every key in this file, including the retry count and the login type.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }
}
