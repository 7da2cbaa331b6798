/*
 * Fetches account info for one member and session on a pool thread and reports it through
 * dispatchAccountInfo. Listeners get progress 0 before the request and 100 after it returns, or a
 * coded ResultException at progress 0 when one of the caught types is thrown. The finally block
 * releases the "get_account_info" name that NornevikController.getAccountInfo reserved.
 */
package com.nornevik.tv.lib.account;

import java.io.IOException;

import org.json.JSONException;

import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.transport.AuthException;
import com.nornevik.tv.lib.transport.ResponseParseException;
import com.nornevik.tv.lib.transport.ResultException;
import com.nornevik.tv.lib.transport.ServerException;

class AccountInfoTask implements Runnable {

	AccountInfoTask(NornevikController controller, String memberId, String sessionId) {
		this.controller = controller;
		this.memberId = memberId;
		this.sessionId = sessionId;
	}

	@Override
	public void run() {
		try {
			controller.dispatchAccountInfo(null, 0);
			// The return value is dropped, so listeners learn only that the call completed, not
			// what it returned.
			controller.client.getAccountInfo(memberId, sessionId);
			controller.dispatchAccountInfo(null, 100);
		} catch (AuthException authexception) {
			controller.dispatchAccountInfo(new ResultException(3), 0);
			Logger.error("NornevikController",
					"getAccountInfo NornevikCredentialsException", authexception);
		} catch (ResponseParseException responseparseexception) {
			controller.dispatchAccountInfo(new ResultException(4), 0);
			Logger.error("NornevikController", "getAccountInfo NornevikParseException",
					responseparseexception);
		} catch (JSONException jsonexception) {
			controller.dispatchAccountInfo(new ResultException(5), 0);
			Logger.error("NornevikController", "getAccountInfo JSONException",
					jsonexception);
		} catch (ServerException servererror) {
			controller.dispatchAccountInfo(new ResultException(6), 0);
			Logger.error("NornevikController", "getAccountInfo NornevikException",
					servererror);
		} catch (IOException ioexception) {
			controller.dispatchAccountInfo(new ResultException(1), 0);
			Logger.error("NornevikController", "getAccountInfo IOException",
					ioexception);
		} finally {
			// Runs on every exit, an uncaught RuntimeException included; if the name stayed in
			// runningTasks, canRun would refuse every later account info request.
			controller.markFinished("get_account_info");
		}
	}

	final NornevikController controller;
	final String memberId;
	final String sessionId;
}
