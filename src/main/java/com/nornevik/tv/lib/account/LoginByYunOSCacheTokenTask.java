/*
 * Logs in with an app token already held plus the device MAC address. On success it stores the
 * user in the session, saves the login time and sets the auto-login retry count to 3. No attempt
 * is made when the session manager reports the user is not ready. When the attempt does not
 * succeed and autoLoginRetry is set, the controller schedules another automatic login.
 * "loginByYunOSToken" is marked finished on both branches.
 */
package com.nornevik.tv.lib.account;

import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.launch.CommonUtil;
import com.nornevik.tv.lib.login.LoginResult;
import com.nornevik.tv.lib.prefs.AppPreferences;

class LoginByYunOSCacheTokenTask implements Runnable {

    final NornevikController controller;

    final String appToken;
    final boolean autoLoginRetry;

    LoginByYunOSCacheTokenTask(NornevikController controller, String appToken, boolean autoLoginRetry) {
        this.controller = controller;
        this.appToken = appToken;
        this.autoLoginRetry = autoLoginRetry;
    }

    @Override
    public void run() {
        boolean succ = false;
        if (!SessionManager.getInstance().isUserReady()) {
            // When the user is not ready, the retry count is reset and no attempt or retry is
            // made.
            AppPreferences.getInstance().setAutoLoginRetryCount(0);
            controller.markFinished("loginByYunOSToken");
        } else {
            try {
                LoginResult loginResult = controller.client.loginByToken(appToken, CommonUtil.getMacAddress(controller.context));
                if (null != loginResult && loginResult.getErrno() == 0) {
                    loginResult.setNickName(YunosAccountHelper.getInstance().getLoginId());
                    SessionManager.getInstance().setUser(loginResult, false);
                    String avatarUrl = loginResult.getAvatarUrl();
                    // Success is recorded only when the avatar URL is "0". Otherwise the user set
                    // above stays in the session but succ stays false, so a retry is scheduled. A
                    // null avatar URL throws here and is handled the same way.
                    if (avatarUrl.equals("0")) {
                        SessionManager.getInstance().addLoggedInUser(loginResult);
                        SessionManager.getInstance().saveUser();
                        AppPreferences.getInstance().putLong("lastLoginTime", System.currentTimeMillis());
                        AppPreferences.getInstance().setAutoLoginRetryCount(3);
                        succ = true;
                    }
                }
            } catch (Exception e) {
                Logger.error("NornevikController", "loginByYunOSUseCacheToken error : ", e);
            } finally {
                if (!succ && autoLoginRetry) {
                    controller.scheduleAutoLogin();
                }

                controller.markFinished("loginByYunOSToken");
            }
        }
    }
}
