/*
 * Receives the result of an asynchronous app-token request and, when a token arrives, logs in with
 * it and the device MAC address. A bundle with code 200 and a non-empty "yunos_app_token" leads to
 * the login call. A missing bundle, another code or an empty token broadcasts the logout action
 * instead. Success stores the user, saves the login time and sets the retry count to 3. Any other
 * outcome schedules an automatic login again when autoLoginRetry is set.
 */
package com.nornevik.tv.lib.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.aliyun.ams.tyid.TyidListener;
import com.aliyun.ams.tyid.TyidFuture;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.http2.ApiClient;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.launch.CommonUtil;
import com.nornevik.tv.lib.login.LoginResult;
import com.nornevik.tv.lib.prefs.AppPreferences;

class LoginByYunOSTokenCallback implements TyidListener {

    final NornevikController controller;

    final boolean autoLoginRetry;

    LoginByYunOSTokenCallback(NornevikController controller, boolean autoLoginRetry) {
        this.controller = controller;
        this.autoLoginRetry = autoLoginRetry;
    }

    @Override
    public void onComplete(TyidFuture future) {
        boolean succ = false;

        if (!SessionManager.getInstance().isUserReady()) {
            AppPreferences.getInstance().setAutoLoginRetryCount(0);
            // Returning here skips the finally block, so no retry happens.
            controller.markFinished("loginByYunOSToken");
            return;
        }
        try {
            Bundle bundle = (Bundle) future.getResult();
            if (bundle != null) {
                int code = bundle.getInt("code");
                if (code == 200) {
                    String loginToken = bundle.getString("yunos_app_token");
                    if (!TextUtils.isEmpty(loginToken)) {
                        // The login goes through the ApiClient singleton rather than through the
                        // controller's client.
                        LoginResult loginResult = ApiClient.getInstance().loginByToken(loginToken, CommonUtil.getMacAddress(controller.context));
                        if (null != loginResult && loginResult.getErrno() == 0) {
                            loginResult.setNickName(YunosAccountHelper.getInstance().getLoginId());
                            SessionManager.getInstance().setUser(loginResult, false);
                            String avatarUrl = loginResult.getAvatarUrl();
                            if (avatarUrl.equals("0")) {
                                SessionManager.getInstance().addLoggedInUser(loginResult);
                                SessionManager.getInstance().saveUser();
                                AppPreferences.getInstance().putLong("lastLoginTime", System.currentTimeMillis());
                                AppPreferences.getInstance().setAutoLoginRetryCount(3);
                                succ = true;
                            }
                        }
                    } else {
                        // A logout broadcast does not count as success, so the finally block still
                        // schedules a retry when autoLoginRetry is set.
                        controller.context.sendBroadcast(new Intent("com.nornevik.broadcast.logout"));
                    }
                } else {
                    controller.context.sendBroadcast(new Intent("com.nornevik.broadcast.logout"));
                }
            } else {
                controller.context.sendBroadcast(new Intent("com.nornevik.broadcast.logout"));
            }
        } catch (Exception e) {
            // Exceptions from getResult or from the login are only logged, and the finally block
            // then decides on a retry.
            Logger.error("NornevikController", "loginByYunOSNeedGetToken error : ", e);
        } finally {
            if (!succ && autoLoginRetry) {
                controller.scheduleAutoLogin();
            }

            controller.markFinished("loginByYunOSToken");
        }
    }
}
