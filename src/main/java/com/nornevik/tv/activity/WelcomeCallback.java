/*
 * Receives NornevikController results for Welcome and turns them into WelcomeHandler message
 * codes. In quick login, onAccessToken gets a token and calls loginWithToken. That call's result
 * lands in onLoginByToken, which picks the next screen, while onLoginId feeds the tip button.
 */
package com.nornevik.tv.activity;

import android.os.Message;
import android.text.TextUtils;

import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.account.NornevikCallback;
import com.nornevik.tv.lib.account.NornevikController;
import com.nornevik.tv.lib.account.YunosAccountHelper;
import com.nornevik.tv.lib.launch.CommonUtil;
import com.nornevik.tv.lib.login.LoginResult;
import com.nornevik.tv.lib.transport.ResultException;

class WelcomeCallback extends NornevikCallback {
	
	final Welcome welcome;
	
	WelcomeCallback(Welcome welcome) {
		this.welcome = welcome;
	}
	
	@Override
	public void onLoginByToken(ResultException e, int messageId) {
		// Only the system-account sign-in started here is Welcome's: the password screen above it
		// handles its own result.
		if ((e != null || messageId != 0) && SessionManager.getInstance().isLoginByYunos()) {
			// On messageId 100, the getAvatarUrl value picks the route: "0" opens the main screen,
			// "1" account activation and "2" account merging. Any other value only hides the
			// loading dialog.
			if (messageId == 100) {
				String type = SessionManager.getInstance().getUser().getAvatarUrl();
				if ("0".equals(type)) {
					welcome.handler.sendEmptyMessage(6);
				} else if ("1".equals(type)) {
					welcome.handler.sendEmptyMessage(7);
				} else if ("2".equals(type)) {
					welcome.handler.sendEmptyMessage(8);
				} else {
					welcome.handler.sendEmptyMessage(3);
				}
			} else if (e != null) {
				// Any error first hides the loading dialog. Errno 10221 then opens the URI held in
				// the result's access token and closes every screen on the exit registry. Any
				// other errno, or no result at all, shows the failure toast.
				welcome.handler.sendEmptyMessage(3);
				if (e.getResult() != null) {
					LoginResult result = (LoginResult) e.getResult();
					if (result.getErrno() == 10221) {
						CommonUtil.viewUri(welcome, result.getAccessToken());
						welcome.getActivityStack().notifyFinish();
					} else if (result.getErrno() == 10203 || result.getErrno() == 10204) {
						welcome.handler.sendEmptyMessage(4);
					} else if (result.getErrno() == 10211 || result.getErrno() == 10212) {
						welcome.handler.sendEmptyMessage(4);
					} else {
						welcome.handler.sendEmptyMessage(4);
					}
				} else {
					welcome.handler.sendEmptyMessage(4);
				}
			}
		}
	}
	
	@Override
	public void onAccessToken(ResultException e, int messageId, String token) {
		// Only messageId 100 with no error and a non-empty token goes on to loginWithToken. An
		// error hides the loading dialog and shows the toast, and any other combination posts
		// nothing.
		if (messageId == 100 && e == null && !TextUtils.isEmpty(token)) {
			String loginId = YunosAccountHelper.getInstance().getLoginId();
			NornevikController.getInstance().loginWithToken(loginId, token);
		} else if (e != null) {
			welcome.handler.sendEmptyMessage(3);
			welcome.handler.sendEmptyMessage(4);
		}
	}

	@Override
	public void onLoginId(String message) {
		// Empty IDs are dropped. A non-empty one travels as msg.obj with code 5, so the tip is set
		// on the handler's thread.
		if (!TextUtils.isEmpty(message)) {
			welcome.handler.sendMessage(Message.obtain(welcome.handler, 5, message));
		}
	}

}
