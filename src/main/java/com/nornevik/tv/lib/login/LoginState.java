package com.nornevik.tv.lib.login;

/**
 * 保存登录相关的状态信息
 */
public class LoginState {
    /**
     * Created lazily on the first getInstance call; all callers then share this one object.
     */
    private static LoginState instance = null;

    private LoginState() {
    }

    public static LoginState getInstance() {
        if (instance == null) {
            instance = new LoginState();
        }
        return instance;
    }

    private String account;

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    private boolean loggedIn;

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean getLoggedIn() {
        return loggedIn;
    }

    /**
     * Returns the state to "not logged in, no account", which matches a freshly created instance.
     */
    public void clear() {
        this.loggedIn = false;
        this.account = null;
    }
}
