/*
 * Keeps process-wide PIN lock settings in one lazily created instance. getInstance builds it on
 * the first call and returns that same object afterwards. The setters and getters share its two
 * fields, and clear resets both.
 */
package com.nornevik.tv.lib.login;

/**
 * 保存登录相关的状态信息
 */
public class LoginState {
    private static LoginState instance = null;

    private LoginState() {
    }

    public static LoginState getInstance() {
        if (instance == null) {
            instance = new LoginState();
        }
        return instance;
    }

    /**
     * Stored exactly as given, since this class neither hashes nor compares it.
     */
    private String pinHash;

    public void setPinHash(String pinHash) {
        this.pinHash = pinHash;
    }

    public String getPinHash() {
        return pinHash;
    }

    private boolean pinEnabled;

    public void setPinEnabled(boolean pinEnabled) {
        this.pinEnabled = pinEnabled;
    }

    public boolean getPinEnabled() {
        return pinEnabled;
    }

    /**
     * Returns the state to "PIN lock off, no PIN", which matches a freshly created instance.
     */
    public void clear() {
        this.pinEnabled = false;
        this.pinHash = null;
    }
}
