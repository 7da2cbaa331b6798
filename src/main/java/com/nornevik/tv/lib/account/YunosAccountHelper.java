/*
 * Lazily creates one TYIDManager from the application context and answers account queries through
 * it. Every query calls getTyidManager first and returns false or null when the manager cannot be
 * created.
 */
package com.nornevik.tv.lib.account;

import android.content.Context;

import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.log.Logger;

public class YunosAccountHelper {
    private com.aliyun.ams.tyid.TYIDManager tyidManager;
    private Context appContext = NornevikApplication2.getInstance().getApplicationContext();
    private static YunosAccountHelper instance = null;
    
    private YunosAccountHelper() {
        super();
    }

    public static YunosAccountHelper getInstance() {
        if (instance == null) {
            instance = new YunosAccountHelper ();
        }
        return instance;
    }

    public com.aliyun.ams.tyid.TYIDManager getTyidManager () {
        if (tyidManager == null) {
            try {
                tyidManager = com.aliyun.ams.tyid.TYIDManager.getInstance (appContext);
            } catch (com.aliyun.ams.tyid.TyidException e) {
                Logger.error ("YunOSAssist", "getTYIDManager error : ", e);
                // A failure is not cached, so the next call tries getInstance again.
                return null;
            }
        }
        return tyidManager;
    }

    public boolean isTyidReady () {
        com.aliyun.ams.tyid.TYIDManager manager = getTyidManager ();
        // The manager counts as ready only when it reports exactly version 200.
        if (manager != null && manager.getVersion () == 200) {
            return true;
        } else {
            return false;
        }
    }

    public String getAppToken () {
        com.aliyun.ams.tyid.TYIDManager manager = getTyidManager ();
        // Both lookups query app info with the same key and read one field from it, and a null
        // manager gives null without any query.
        return (manager != null) ? manager.queryAppInfo ("YOUR_TYID_APP_KEY").getString("yunos_app_token") : null;
    }

    public String getLoginId () {
        com.aliyun.ams.tyid.TYIDManager manager = getTyidManager ();
        return (manager != null) ? manager.queryAppInfo ("YOUR_TYID_APP_KEY").getString("yunos_loginid") : null;
    }
}
