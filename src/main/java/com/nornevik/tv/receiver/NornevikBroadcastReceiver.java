/*
 * Reacts to account broadcasts by calling CommonUtils.startTaskFlags(true, true). This happens in
 * three cases: the app's logout action, an account deletion while the session is logged in through
 * Yunos, and a login broadcast whose login id differs from the current user's nickname. Both
 * checks read SessionManager state at the moment the broadcast arrives.
 */
package com.nornevik.tv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nornevik.tv.account.CommonUtils;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.account.YunosAccountHelper;
import com.nornevik.tv.lib.log.Logger;

public class NornevikBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    	Logger.debug("NornevikReceiver", "NornevikReceiver");
        if (intent != null) {
            String action = intent.getAction();
            SessionManager smgr = SessionManager.getInstance();
            Logger.debug("NornevikReceiver", "action=" + action);
            // A logout always triggers; a delete-account action triggers only for a Yunos-based
            // session, so other sessions ignore it.
            if ("com.nornevik.broadcast.logout".equals(action)
            		|| (smgr.isLoginByYunos() 
            		&& "com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT".equals(action))) {
                CommonUtils.startTaskFlags(true, true);
            }
            if ("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST".equals(action)) {
            	// isUserReady guards the getUser() calls below.
            	if (smgr.isLoginByYunos() && smgr.isUserReady()) {
            		// An empty nickname skips the comparison, so no restart happens when the
            		// nickname is unknown. A different login id means another account has logged
            		// in.
            		if (!TextUtils.isEmpty(smgr.getUser().getNickName())
            				&& !smgr.getUser().getNickName().equals(
            						YunosAccountHelper.getInstance()
            								.getLoginId())) {
            			CommonUtils.startTaskFlags(true, true);
            		}
            	}
            }
        }
    }
}
