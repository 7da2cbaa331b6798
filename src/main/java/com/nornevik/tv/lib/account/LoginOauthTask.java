/*
 * Builds a HawanaLoginRequest from the username and password, adds the check code and its ccId,
 * and sends it through the controller's client. A TokenInfo with error code 0 is stored with
 * SessionManager.setSession. Unlike the activation and merge tasks, no user record is saved or
 * made current here. Failures become numeric ResultException codes and are logged, and
 * markFinished("loginAouth") runs on every exit, early returns included.
 */
package com.nornevik.tv.lib.account;

import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.transport.AuthException;
import com.nornevik.tv.lib.transport.ResponseParseException;
import com.nornevik.tv.lib.transport.ResultException;
import com.nornevik.tv.lib.transport.ServerException;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.login.auth.HawanaLoginRequest;
import com.nornevik.tv.lib.login.auth.TokenInfo;

import java.io.IOException;

/**
 * Runs one OAuth login on a worker thread and reports through dispatchLoginOauth: progress 0 with an
 * error on failure, 100 with null on success.
 */
class LoginOauthTask implements Runnable {
	final NornevikController controller;
	final String username;
	final String password;
	final String checkCode;
	final String ccId;

	LoginOauthTask(NornevikController controller, String username,
			String password, String checkCode, String ccId) {
		this.controller = controller;
		this.username = username;
		this.password = password;
		this.checkCode = checkCode;
		this.ccId = ccId;
	}

	@Override
	public void run() {
		try {
			controller.dispatchLoginOauth(null, 0);
			
			HawanaLoginRequest request = new HawanaLoginRequest(username,
					password);
			request.setCheckCode(checkCode);
			request.setCcId(ccId);
			TokenInfo response = controller.client.login(request);
			// Failure is judged by getErrorCode on the token, not by getErrno as with LoginResult,
			// and a null response is wrapped and dispatched as well.
			if ((response == null) || (response.getErrorCode() != 0)) {
				controller.dispatchLoginOauth(new ResultException(response),
						0);
				return;
			}

			SessionManager.getInstance().setSession(response);
			controller.dispatchLoginOauth(null, 100);
			return;
		} catch (AuthException e) {
			controller.dispatchLoginOauth(new ResultException(3), 0);
			Logger.error("NornevikController", "loginToAouth NornevikCredentialsException",
					e);
		} catch (ResponseParseException e) {
			controller.dispatchLoginOauth(new ResultException(4), 0);
			Logger.error("NornevikController", "loginToAouth NornevikParseException", e);
		} catch (ServerException e) {
			controller.dispatchLoginOauth(new ResultException(6), 0);
			Logger.error("NornevikController", "loginToAouth NornevikException", e);
		} catch (IOException e) {
			controller.dispatchLoginOauth(new ResultException(1), 0);
			Logger.error("NornevikController", "loginToAouth IOException", e);
		} catch (Exception e) {
			controller.dispatchLoginOauth(new ResultException("Exception"), 0);
			Logger.error("NornevikController", "loginToAouth Exception", e);
		} finally {
			controller.markFinished("loginAouth");
		}
	}
}
