/*
 * Logs in with an access token and the app's version name through the controller's client. On
 * success the returned user is always made current with setUser(..., false). Only when its avatar
 * URL equals "0" does the task also store the caller's login name, save the user and the session,
 * and record the login time and login type 3 in AppPreferences. Any exception becomes a
 * ResultException with the message "Exception", and markFinished("loginToken") runs on every exit.
 */
package com.nornevik.tv.lib.account;

import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.transport.ResultException;
import com.nornevik.tv.lib.launch.CommonUtil;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.login.LoginResult;
import com.nornevik.tv.lib.prefs.AppPreferences;

/**
 * Logs in with an access token and reports through dispatchLoginByToken, 0 on failure and 100 on
 * success.
 */
class LoginByTokenTask implements Runnable {
	private final NornevikController controller;
	private final String accessToken;
	private final String loginName;
	
	LoginByTokenTask(NornevikController controller, String accessToken, String loginName) {
		this.controller = controller;
		this.accessToken = accessToken;
		this.loginName = loginName;
	}
	
	@Override
	public void run() {
        try {
            controller.dispatchLoginByToken (null, 0);
            
            String version = CommonUtil.getAppVersionName(NornevikApplication2.getInstance().getApplicationContext());
            LoginResult loginResult = controller.client.loginByToken(accessToken, version);
           
            if ((loginResult == null) || (loginResult.getErrno() != 0)) {
                controller.dispatchLoginByToken (new ResultException(loginResult), 0);
                // This early return still runs the finally block, so "loginToken" is still
                // cleared.
                return;
            }
           
            // setUser runs before the avatar check, so the user becomes current even when nothing
            // is saved.
            SessionManager.getInstance().setUser(loginResult, false);
            if (loginResult.getAvatarUrl().equals("0")) {
                loginResult.setNickName(loginName);
                SessionManager.getInstance ().saveUser (loginResult);
                SessionManager.getInstance ().saveSession ();
                AppPreferences.getInstance().putLong("lastLoginTime",  System.currentTimeMillis());
                AppPreferences.getInstance().setLoginType(3);

            } 
            Logger.info ("NornevikController", "loginbytoken success");

            controller.dispatchLoginByToken (null, 100);
        } catch (Exception e) {
            controller.dispatchLoginByToken (new ResultException("Exception"), 0);
            Logger.error ("NornevikController", "loginByToken Exception", e);
        } finally {
            controller.markFinished ("loginToken");
        }
	}
}
