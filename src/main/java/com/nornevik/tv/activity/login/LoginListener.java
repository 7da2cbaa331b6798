/*
 * Maps the controller's login callbacks onto LoginActivity. onLoginByToken treats result code 100
 * as success and picks the next screen from the session user's bind status. With an exception it
 * posts FAILED_MSG and chooses a message from the LoginResult error number. onLoginOauth treats
 * 100 as success and continues with loginWithDeviceKey. On failure it reads a TokenInfo and either
 * shows a verification code with its ccId and image URL, or hides the code and shows the server's
 * description.
 */
package com.nornevik.tv.activity.login;

import com.nornevik.tv.R;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.account.NornevikCallback;
import com.nornevik.tv.lib.launch.CommonUtil;
import com.nornevik.tv.lib.login.LoginResult;
import com.nornevik.tv.lib.login.auth.TokenInfo;
import com.nornevik.tv.lib.transport.ResultException;

class LoginListener extends NornevikCallback {

	final LoginActivity activity;

	LoginListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoginByToken(ResultException runtimeException, int resultCode) {
		// Code 0 with no exception, and any code other than 100 without an exception, leave the
		// screen unchanged.
		if (runtimeException != null || resultCode != 0) {
			if (resultCode == 100) {
				// "0": done, "1": account needs activation, "2": accounts need merging
				String bindStatus = SessionManager.getInstance().getUser().getAvatarUrl();
				if("0".equals(bindStatus)){
					activity.handler.sendEmptyMessage(LoginHandler.LOGIN_SUCCESS);
				}else if("1".equals(bindStatus)){
					activity.handler.sendEmptyMessage(LoginHandler.ACTIVATE_ACCOUNT);
				}else if("2".equals(bindStatus)){
					activity.handler.sendEmptyMessage(LoginHandler.MERGE_ACCOUNT);
				}else{
					// A bind status that is null or not one of the three values is treated as a
					// failed login.
					activity.handler.sendEmptyMessage(LoginHandler.FAILED_MSG);
				}
				
			} else if (runtimeException != null) {
				// FAILED_MSG is posted before the error number is examined, so the loading dialog
				// closes in every exception case.
				activity.handler.sendEmptyMessage(LoginHandler.FAILED_MSG);
				if (runtimeException.getResult() != null) {
					LoginResult nornevikAuthInfo = (LoginResult) runtimeException.getResult();		
					if(nornevikAuthInfo.getErrno() == 10221){
						// For errno 10221 the access token field is passed to CommonUtil.viewUri,
						// and then the activity stack is told to finish.
						CommonUtil.viewUri(activity, nornevikAuthInfo.getAccessToken());
						activity.getActivityStack().notifyFinish();
					}else if(nornevikAuthInfo.getErrno() == 10203 || nornevikAuthInfo.getErrno() == 10204){
						activity.showMessage(R.string.user_not_exists);
					}else if (nornevikAuthInfo.getErrno() == 10211 || nornevikAuthInfo.getErrno() == 10212 ) {
						activity.showMessage(R.string.login_password_err);
					} else {
						activity.showMessage(R.string.login_other_err);
					}
				} else {
					activity.showMessage(R.string.login_other_err);
				}
			}
		}
	}

	@Override
	public void onLoginOauth(ResultException runtimeException, int resultCode) {
		if (runtimeException != null || resultCode != 0) {
			if (resultCode == 100) {
			    activity.loginWithDeviceKey();  
			} else if (runtimeException != null) {
				if (runtimeException.getResult() != null) {
					TokenInfo tokenInfo = (TokenInfo) runtimeException.getResult();
					// Error codes 20014 and 40010 run the same steps. The layout message is queued
					// first, then ccId and the image URL are stored, and then the image is
					// reloaded at once.
					if (tokenInfo.getErrorCode() == 20014) {
						activity.handler.sendEmptyMessage(LoginHandler.VERIFICATION_SHOW);
						activity.verificationToken = tokenInfo.getCcId();
						activity.verificationTag = tokenInfo.getCheckCodeUrl();
						activity.refreshVerificationCode();
					} else if (tokenInfo.getErrorCode() == 40010) {
						activity.handler.sendEmptyMessage(LoginHandler.VERIFICATION_SHOW);
						activity.verificationToken = tokenInfo.getCcId();
						activity.verificationTag = tokenInfo.getCheckCodeUrl();
						activity.refreshVerificationCode();
					} else {
						// Any other error code hides the verification area, so a code requested
						// earlier is no longer offered.
						activity.handler.sendEmptyMessage(LoginHandler.VERIFICATION_HIDE);

						// A null or empty description falls back to the generic error string.
						if (tokenInfo.getErrorDescription() != null && !tokenInfo.getErrorDescription().equals("")) {
							activity.showError(tokenInfo.getErrorDescription());
						} else {
							activity.showMessage(R.string.login_other_err);
						}
					}
				} else {
					// Without a TokenInfo only the loading dialog is closed and the generic error
					// is shown; the verification layout keeps its current visibility.
					activity.handler.sendEmptyMessage(LoginHandler.VERIFY_ERROR_MSG);
					activity.showMessage(R.string.login_other_err);
				}
			}
		}
	}
}
