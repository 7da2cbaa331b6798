/*
 * Holds the logged-in user's state for the app. The user, token, login state and space info are
 * loaded from UserInfoPreferences when the singleton is built and written back by the save
 * methods. Per-user values live in AppPreferences under a key formed by appending the member id to
 * a fixed prefix. Most of those accessors first check isUserReady, which combines the user fields
 * with either the account helper or the stored refresh token, depending on the stored login mode.
 */
package com.nornevik.tv.lib;

import android.text.TextUtils;

import com.nornevik.tv.lib.account.YunosAccountHelper;
import com.nornevik.tv.lib.launch.CommonUtil;
import com.nornevik.tv.lib.login.LoginResult;
import com.nornevik.tv.lib.login.LoginState;
import com.nornevik.tv.lib.login.SpaceInfo;
import com.nornevik.tv.lib.login.auth.TokenInfo;
import com.nornevik.tv.lib.prefs.AppPreferences;
import com.nornevik.tv.lib.prefs.UserInfoPreferences;

import java.util.ArrayList;

public class SessionManager
{

    private static SessionManager      instance;
    private LoginResult                 user;
    private TokenInfo                session;
    private LoginState            loginState;
    private UserInfoPreferences    userInfoPreferences;
    private AppPreferences         preferences;
    private SpaceInfo          spaceInfo;
    /**
     * Raw list filled only by addLoggedInUser; a user already present by equals is not added
     * again.
     */
    private ArrayList           loggedInUsers;

    private SessionManager()
    {
        userInfoPreferences = UserInfoPreferences.getInstance();
        preferences = AppPreferences.getInstance();
        loggedInUsers = new ArrayList();
        // Each loader fills its field only when it is null, so this sequence loads every part once
        // and later getter calls return the cached objects.
        initUser();
        getSession();
        getLoginState();
        getSpaceInfo();
    }

    public static SessionManager getInstance()
    {
        if (instance == null)
        {
            instance = new SessionManager();
        }
        return instance;
    }

    private void initUser()
    {
        if (user == null)
        {
            user = new LoginResult();
            userInfoPreferences.loadUserInfo(user);
        }
    }

    public long getUserLong(String prefKey)
    {
        // Returns 0 when there is no user; otherwise reads the key with the member id appended,
        // e.g. prefKey "k" with id "42" reads "k42".
        long value = 0;
        if (user != null)
        {
            prefKey += user.getMemberId();
            value = preferences.getLong(prefKey);
        }
        return value;
    }

    public void setTimelineLastTime(long lastTime)
    {
        if (isUserReady())
        {
            String prefKey = "timeline_lastTime" + user.getMemberId();
            preferences.putLong(prefKey, lastTime);
        }
    }

    public void putUserLong(String prefKey, long value)
    {
        // Writes nothing unless a member id is present, so values put before login are dropped.
        if (user != null && !TextUtils.isEmpty(user.getMemberId()))
        {
            prefKey += user.getMemberId();
            preferences.putLong(prefKey, value);
        }
    }

    public void setSession(TokenInfo session)
    {
        if (session != null)
        {
            this.session = session;
            saveSession();
        }
    }

    public void addLoggedInUser(LoginResult user)
    {
        if (!loggedInUsers.contains(user))
            loggedInUsers.add(user);
    }

    public void setUser(LoginResult user, boolean saveUser)
    {
        if (user != null)
        {
            this.user = user;
            // The refresh token is overwritten with the cache path, a slash and the display name
            // before any save.
            this.user.setRefreshToken(CommonUtil.getCachePath() + "/" + this.user.getDisplayName());
            if (saveUser)
                saveUser();
        }
    }

    public void setLoginByYunos(boolean loginByYunos)
    {
        preferences.putBoolean("login_by_yunos_account", loginByYunos);
    }

    public LoginResult getUser()
    {
        return user;
    }

    public TokenInfo getSession()
    {
        if (session == null)
        {
            session = TokenInfo.getInstance();
            userInfoPreferences.loadTokenInfo(session);
        }
        return session;
    }

    public LoginState getLoginState()
    {
        if (loginState == null)
        {
            loginState = LoginState.getInstance();
            userInfoPreferences.loadPinInfo(loginState);
        }
        return loginState;
    }

    public SpaceInfo getSpaceInfo()
    {
        if (spaceInfo == null)
        {
            spaceInfo = SpaceInfo.getInstance();
            userInfoPreferences.loadSpaceInfo(spaceInfo);
        }
        return spaceInfo;
    }

    public boolean isUserReady()
    {
        boolean readyFromYunos = false;
        // The login mode chooses the second condition: the account helper's readiness for account
        // logins, otherwise a non-empty refresh token on the loaded session.
        if (isLoginByYunos()) {
            readyFromYunos = YunosAccountHelper.getInstance().isTyidReady();
        } else {
            readyFromYunos = ((session != null) && (!TextUtils.isEmpty(session.getRefreshToken())));
        }

        // A member id of "0" counts as not logged in, as does an empty member or session id.
        if (user != null && !TextUtils.isEmpty(user.getMemberId())
                && !user.getMemberId().equals("0") && !TextUtils.isEmpty(user.getSessionId())
                && readyFromYunos)
            return true;
        else
            return false;
    }

    public void logout()
    {
        if (user != null)
        {
            user.setSessionId(null);
            user.setMemberId(null);
            user.setEmail(null);
            user.setPhone(null);
            user.setPhoneActivation(0);
            user.setEmailActivation(0);
        }
        if (session != null)
        {
            session.clear();
            session.setRefreshToken(null);
        }
        if (loginState != null)
        {
            loginState.clear();
        }

        // The cleared objects are saved so that the next construction loads the logged-out state;
        // preferences.clear runs after these writes.
        saveUser();
        saveSession();
        saveLoginState();

        preferences.clear();
    }

    public void saveUser()
    {
        userInfoPreferences.saveUserInfo(user);
    }

    /**
     * Saves the given user without making it the current one.
     */
    public void saveUser(LoginResult user)
    {
        userInfoPreferences.saveUserInfo(user);
    }

    public void saveSession()
    {
        userInfoPreferences.saveTokenInfo(session);
    }

    public void saveLoginState()
    {
        userInfoPreferences.savePinInfo(loginState);
    }

    /**
     * Reads the same key that setTimelineLastTime writes; returns 0 when the user is not ready.
     */
    public long getTimelineLastTime()
    {
        long value = 0l;
        if (isUserReady())
        {
            String prefKey = "timeline_lastTime" + user.getMemberId();
            value = preferences.getLong(prefKey);
        }

        return value;
    }

    public boolean isFirstPhotoStreamPending()
    {
        boolean pending = false;
        if (isUserReady())
        {
            String prefKey = "firstPhotoStream" + user.getMemberId();
            // The value is true until markFirstPhotoStreamDone stores false for this user.
            pending = preferences.getBoolean(prefKey, true);
        }

        return pending;
    }

    public boolean markFirstPhotoStreamDone()
    {
        boolean done = false;
        if (isUserReady())
        {
            String prefKey = "firstPhotoStream" + user.getMemberId();
            // Writes false for the user and returns the result of that write.
            done = preferences.putBoolean(prefKey, false);
        }

        return done;
    }

    public boolean isLoginByYunos()
    {
        // Defaults to false when never set, so until setLoginByYunos stores true, isUserReady uses
        // the refresh-token check.
        boolean loginByYunos = preferences.getBoolean("login_by_yunos_account", false);
        return loginByYunos;
    }
}
