/*
 * Persists login token, account, pin and space fields to a private SharedPreferences file through
 * a lazily built singleton with one shared editor. Each save method writes field by field, and
 * every private put commits at once, so a save makes one synchronous commit per field and a
 * failure partway leaves the earlier fields written. Each load method fills a caller-supplied
 * object in place, does nothing for a null argument, and uses per-field defaults for keys never
 * stored. For a null key, the private getters return the default and the putters return false
 * without touching the file.
 */
package com.nornevik.tv.lib.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.launch.CommonUtil;
import com.nornevik.tv.lib.login.LoginResult;
import com.nornevik.tv.lib.login.LoginState;
import com.nornevik.tv.lib.login.SpaceInfo;
import com.nornevik.tv.lib.login.auth.TokenInfo;

/**
 * Per-user store in the "com.nornevik.userinfo" file; the save and load methods must use the same
 * key for each field or values will not round-trip.
 */
public class UserInfoPreferences {
    private static UserInfoPreferences instance = null;

    private SharedPreferences.Editor editor;

    private SharedPreferences prefs;

    private Context context;

    /**
     * The application instance must already exist, because its context opens the file.
     */
    private UserInfoPreferences() {
        context = NornevikApplication2.getInstance().getApplicationContext();
        prefs = context.getSharedPreferences("com.nornevik.userinfo", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized UserInfoPreferences getInstance() {
        if (instance == null) {
            instance = new UserInfoPreferences();
        }

        return instance;
    }

    private int getInt(String key, int defValue) {
        int result = defValue;

        if (key == null) {
            return result;
        }

        result = prefs.getInt(key, defValue);

        return result;
    }

    private long getLong(String key, long defValue) {
        long result = defValue;

        if (key == null) {
            return result;
        }

        result = prefs.getLong(key, defValue);

        return result;
    }

    private String getString(String key, String defValue) {
        String result = defValue;

        if (key == null) {
            return result;
        }

        result = prefs.getString(key, defValue);

        return result;
    }

    private boolean getBoolean(String key, boolean defValue) {
        boolean result = defValue;

        if (key == null) {
            return result;
        }

        result = prefs.getBoolean(key, defValue);

        return result;
    }

    /**
     * For a null key this returns false without writing. Otherwise the result is commit's success
     * flag, and the commit also writes anything else already staged on the shared editor, such as
     * a pending remove.
     */
    private boolean putInt(String key, int value) {
        boolean result = false;

        if (key == null) {
            return result;
        }

        editor.putInt(key, value);
        result = editor.commit();

        return result;
    }

    private boolean putLong(String key, long value) {
        boolean result = false;

        if (key == null) {
            return result;
        }

        editor.putLong(key, value);
        result = editor.commit();

        return result;
    }

    /**
     * A null value makes the editor drop the key, so a later load sees the getter's default.
     */
    private boolean putString(String key, String value) {
        boolean result = false;

        if (key == null) {
            return result;
        }

        editor.putString(key, value);
        result = editor.commit();

        return result;
    }

    private boolean putBoolean(String key, boolean value) {
        boolean result = false;

        if (key == null) {
            return result;
        }

        editor.putBoolean(key, value);
        result = editor.commit();

        return result;
    }

    /**
     * The keys must match those in saveTokenInfo; absent numbers load as 0 and absent strings as
     * null.
     */
    public void loadTokenInfo(TokenInfo tokenInfo) {
        if (tokenInfo != null) {
            tokenInfo.setAccessToken(getString("hawana_access_token", null));
            tokenInfo.setExpireIn(getLong("hawana_expire_in", 0L));
            tokenInfo.setMemberId(getLong("hawana_member_id", 0L));
            tokenInfo.setReExpireIn(getLong("hawana_re_expire_in", 0L));
            tokenInfo.setRefreshToken(getString("hawana_refresh_token", null));
            tokenInfo.setUsername(getString("hawana_username", null));

            // The stored token time loads as 0 when no token was ever saved.
            tokenInfo.setTimestamp(getLong("last_get_access_token", 0));
        }
    }

    /**
     * Many keys here do not follow the field they hold, and saveUserInfo uses the same pairing, so
     * any key has to be changed in both methods together.
     */
    public void loadUserInfo(LoginResult loginResult) {
        if (loginResult != null) {
            loginResult.setMemberId(getString("uid", null));
            loginResult.setSessionId(getString("sid", null));
            loginResult.setHavanaId(getString("upUrl", null));
            loginResult.setEmail(getString("email", null));
            loginResult.setPhone(getString("phone", null));
            loginResult.setEmailActivation(getInt("emAct", 0));
            loginResult.setPhoneActivation(getInt("phAct", 0));
            // The token and session versions default to -1 rather than 0 when they were never
            // stored.
            loginResult.setTokenVersion(getInt("logined", -1));
            loginResult.setSessionVersion(getInt("uploadRwd", -1));
            // upList is read from the dlList key and dlList from the upList key, mirroring
            // saveUserInfo, so each list comes back in its own field; the stored string is split
            // on commas back into a list.
            loginResult.setUpList(CommonUtil.splitCommaList(getString("dlList", null)));
            loginResult.setDlList(CommonUtil.splitCommaList(getString("upList", null)));
            loginResult.setRememberMe(getBoolean("linked", false));
            loginResult.setAutoLogin(getBoolean("openXpVip", false));
            loginResult.setGuest(getBoolean("exif", false));
            loginResult.setExpiresIn(getInt("upType", 0));
            loginResult.setUsername(getString("toVer", null));
            loginResult.setAccessToken(getString("dlUrl", null));
            loginResult.setAccessType(getString("md5", null));
            loginResult.setReExpireTime(getLong("fileSize", 0));
            loginResult.setErrorDescription(getString("note", null));

            loginResult.setLoginType(getInt("vipType", 0));
            loginResult.setSmsLogin(getBoolean("bVip", false));
            loginResult.setForceLogout(getBoolean("bPreVip", false));
            loginResult.setLoginStatus(getInt("growth", 0));
            loginResult.setPasswordStrength(getInt("daygrow", 0));
            loginResult.setVipLevel(getInt("vipLevel", 0));
            loginResult.setCoins(getInt("hisday", 0));
            loginResult.setPoints(getInt("delday", 0));
            loginResult.setLevel(getInt("monthSpace", 0));
            loginResult.setRank(getInt("monthVip", 0));
            loginResult.setLastLoginTime(getLong("endTime", 0));
            loginResult.setEmailVerified(getBoolean("bYear", false));
            loginResult.setPhoneVerified(getBoolean("bFile", false));
            loginResult.setHasPassword(getBoolean("bFound", false));
            loginResult.setUserType(getInt("spaceType", 0));
            loginResult.setNewUser(getBoolean("bOpenFound", false));

            // The nickname is loaded before the refresh token because the refresh token's default
            // is built from it.
            loginResult.setNickName(getString("loginName", ""));
            // With no stored value, the default is the cache path, a slash and the nickname: a
            // cache path /c and nickname bob give /c/bob, and an empty nickname gives /c/.
            loginResult.setRefreshToken(getString("userCacheDir", CommonUtil.getCachePath() + "/" + loginResult.getNickName()));
        }
    }

    public void loadPinInfo(LoginState loginState) {
        if (loginState != null) {
            // An absent flag means the pin is off.
            loginState.setPinEnabled(getBoolean("pin_open", false));

            // A pin stored under the old key is hashed, stored under the new key and its old entry
            // dropped, in one commit
            String oldPinpwd = prefs.getString("pin_password", null);
            // An empty old value counts as absent and falls through to the new key.
            if (oldPinpwd != null && oldPinpwd.length() != 0) {
                // Stores the MD5 hash of the old pin as the pin hash.
                loginState.setPinHash(CommonUtil.hashBytes("MD5", oldPinpwd.getBytes()));
                remove("pin_password");
                putString("pin_new_password", loginState.getPinHash());
            } else {
                // Without a legacy pin, the stored hash is used, or null if there is none.
                loginState.setPinHash(prefs.getString("pin_new_password", null));
            }
        }
    }

    public void loadSpaceInfo(SpaceInfo spaceInfo) {
        if (spaceInfo != null) {
            // Absent totals load as 0.
            spaceInfo.setTotal(getLong("total", 0L));
            spaceInfo.setUsed(getLong("used", 0L));
        }
    }

    /**
     * Only stages the removal; nothing reaches the file until a later commit, and because the
     * editor is shared, the next put of any key commits it.
     */
    protected void remove(String key) {
        editor.remove(key);
    }

    /**
     * Each field is its own commit, so a failure partway leaves a mix of new and old token fields.
     */
    public void saveTokenInfo(TokenInfo tokenInfo) {
        if (tokenInfo != null) {
            putString("hawana_access_token", tokenInfo.getAccessToken());
            putLong("hawana_expire_in", tokenInfo.getExpireIn());
            putLong("hawana_member_id", tokenInfo.getMemberId());
            putLong("hawana_re_expire_in", tokenInfo.getReExpireIn());
            putString("hawana_refresh_token", tokenInfo.getRefreshToken());
            putString("hawana_username", tokenInfo.getUsername());

            putLong("last_get_access_token", tokenInfo.getTimestamp());
        }
    }

    /**
     * Writes every field that loadUserInfo reads, with the same key for each and one commit per
     * field.
     */
    public void saveUserInfo(LoginResult loginResult) {
        if (loginResult != null) {
            putString("uid", loginResult.getMemberId());
            putString("sid", loginResult.getSessionId());
            putString("upUrl", loginResult.getHavanaId());
            putString("email", loginResult.getEmail());
            putString("phone", loginResult.getPhone());
            putInt("emAct", loginResult.getEmailActivation());
            putInt("phAct", loginResult.getPhoneActivation());
            putInt("logined", loginResult.getTokenVersion());
            putInt("uploadRwd", loginResult.getSessionVersion());
            // The up list is stored under dlList and the down list under upList, matching the
            // reads in loadUserInfo; each list is joined into one string.
            putString("dlList", CommonUtil.join(loginResult.getUpList()));
            putString("upList", CommonUtil.join(loginResult.getDlList()));
            putBoolean("linked", loginResult.getRememberMe());
            putBoolean("openXpVip", loginResult.getAutoLogin());
            putBoolean("exif", loginResult.getGuest());
            putInt("upType", loginResult.getExpiresIn());
            putString("toVer", loginResult.getUsername());
            putString("dlUrl", loginResult.getAccessToken());
            putString("md5", loginResult.getAccessType());
            putLong("fileSize", loginResult.getReExpireTime());
            putString("note", loginResult.getErrorDescription());

            putInt("vipType", loginResult.getLoginType());
            putBoolean("bVip", loginResult.getSmsLogin());
            putBoolean("bPreVip", loginResult.getForceLogout());
            putInt("growth", loginResult.getLoginStatus());
            putInt("daygrow", loginResult.getPasswordStrength());
            putInt("vipLevel", loginResult.getVipLevel());
            putInt("hisday", loginResult.getCoins());
            putInt("delday", loginResult.getPoints());
            putInt("monthSpace", loginResult.getLevel());
            putInt("monthVip", loginResult.getRank());
            putLong("endTime", loginResult.getLastLoginTime());
            putBoolean("bYear", loginResult.getEmailVerified());
            putBoolean("bFile", loginResult.getPhoneVerified());
            putBoolean("bFound", loginResult.getHasPassword());
            putInt("spaceType", loginResult.getUserType());
            putBoolean("bOpenFound", loginResult.getNewUser());

            putString("loginName", loginResult.getNickName());
            // The refresh token goes under userCacheDir, the key whose load default is built from
            // the cache path.
            putString("userCacheDir", loginResult.getRefreshToken());
        }
    }

    /**
     * Stores the hash under the new key only; the legacy key is never written here.
     */
    public void savePinInfo(LoginState loginState) {
        if (loginState != null) {
            // The hash and the flag are two separate commits, so the hash can be saved without the
            // flag if the second write fails.
            putString("pin_new_password", loginState.getPinHash());
            putBoolean("pin_open", loginState.getPinEnabled());
        }
    }
}
