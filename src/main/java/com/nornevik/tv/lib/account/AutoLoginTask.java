/*
 * Runs one auto-login attempt. When isUserReady() is false it only zeroes the retry count; a
 * failed attempt with autoRetry set asks the controller for an alarm retry, then "autologin" is
 * released.
 */
package com.nornevik.tv.lib.account;

import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.launch.CommonUtil;
import com.nornevik.tv.lib.prefs.AppPreferences;

class AutoLoginTask implements Runnable {

	AutoLoginTask(NornevikController controller, boolean autoRetry) {
		this.controller = controller;
		this.autoRetry = autoRetry;
	}

	@Override
	public void run() {
		if (!SessionManager.getInstance().isUserReady()) {
			AppPreferences.getInstance().setAutoLoginRetryCount(0);
		} else {
			boolean flag = CommonUtil.autoLogin();
			if (!flag && autoRetry)
				controller.scheduleAutoLogin();
		}
		controller.markFinished("autologin");
	}

	final NornevikController controller;
	final boolean autoRetry;
}
