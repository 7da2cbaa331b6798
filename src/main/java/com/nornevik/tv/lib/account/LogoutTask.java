/*
 * Logs one member and session out on a pool thread and reports through dispatchLogout. Listeners
 * get progress 0 first, then 100 when client.logout returns true, a plain ResultException when it
 * returns false, or a coded ResultException at progress 0 when a caught exception is thrown. The
 * finally block releases the "logout" name reserved by NornevikController.logout.
 */
package com.nornevik.tv.lib.account;

import java.io.IOException;

import org.json.JSONException;

import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.transport.AuthException;
import com.nornevik.tv.lib.transport.ResponseParseException;
import com.nornevik.tv.lib.transport.ResultException;
import com.nornevik.tv.lib.transport.ServerException;

class LogoutTask implements Runnable {

	LogoutTask(NornevikController controller, String memberId, String sessionId) {
		this.controller = controller;
		this.memberId = memberId;
		this.sessionId = sessionId;
	}

	@Override
	public void run() {
		boolean flag;
		try {
			controller.dispatchLogout(null, 0);
			flag = controller.client.logout(memberId, sessionId);
			if (flag)
				controller.dispatchLogout(null, 100);
			else
				controller.dispatchLogout(new ResultException(), 0);
		} catch (AuthException authexception) {
			// Each exception type gets the same code that AccountInfoTask uses for it.
			controller.dispatchLogout(new ResultException(3), 0);
			Logger.error("NornevikController", "logout NornevikCredentialsException",
					authexception);
		} catch (ResponseParseException responseparseexception) {
			controller.dispatchLogout(new ResultException(4), 0);
			Logger.error("NornevikController", "logout NornevikParseException",
					responseparseexception);
		} catch (JSONException jsonexception) {
			controller.dispatchLogout(new ResultException(5), 0);
			Logger.error("NornevikController", "logout JSONException", jsonexception);
		} catch (ServerException servererror) {
			controller.dispatchLogout(new ResultException(6), 0);
			Logger.error("NornevikController", "logout NornevikException", servererror);
		} catch (IOException ioexception) {
			controller.dispatchLogout(new ResultException(1), 0);
			Logger.error("NornevikController", "logout IOException", ioexception);
		} finally {
			// Without this release canRun would refuse every later logout for the life of the
			// process.
			controller.markFinished("logout");
		}
	}

	final NornevikController controller;
	final String memberId;
	final String sessionId;
}
