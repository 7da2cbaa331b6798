/*
 * Runs one service activation and reports through the controller: a start signal with no error and
 * progress 0, then either progress 100 with no error or progress 0 with a ResultException. On
 * success the returned LoginResult goes to SessionManager, which first saves it and then sets it
 * as the current user. Each checked failure is mapped to a numeric ResultException code and
 * logged. markFinished runs last on every path, so the controller's "activeNornevikService" entry
 * is cleared.
 */
package com.nornevik.tv.lib.account;

import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.transport.AuthException;
import com.nornevik.tv.lib.transport.ResponseParseException;
import com.nornevik.tv.lib.transport.ResultException;
import com.nornevik.tv.lib.transport.ServerException;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.login.LoginResult;

import java.io.IOException;

import org.json.JSONException;

/**
 * Activates the service for a havana id; progress is reported through dispatchActivateService.
 */
class ActivateServiceTask implements Runnable {
    private final NornevikController controller;
    private final String havanaId;
    private final String loginName;

    ActivateServiceTask(NornevikController controller, String havanaId, String loginName) {
        this.controller = controller;
        this.havanaId = havanaId;
        this.loginName = loginName;
    }

    @Override
    public void run() {
        try {
            // The first dispatch carries no error and progress 0, which marks the start before the
            // blocking activeNornevik call.
            controller.dispatchActivateService (null, 0);
            LoginResult result = controller.client.activeNornevik(havanaId);
            // A null result and a nonzero errno are both failures, and the result is passed to
            // ResultException as it is, null included.
            if ((result == null) || (result.getErrno () != 0)) {
                controller.dispatchActivateService (new ResultException(result), 0);
            } else {
                // The login name is kept on the returned user before it is stored and
                // made current.
                result.setNickName(loginName);
                SessionManager.getInstance ().saveUser (result);
                SessionManager.getInstance ().setUser (result, true);
                controller.dispatchActivateService (null, 100);
            }
        } catch (AuthException e) {
            // The codes map to exception types: 3 for authentication, 4 for response parsing, 5
            // for JSON, 6 for server and 1 for I/O. The merge and OAuth tasks use the same
            // numbers.
            controller.dispatchActivateService (new ResultException(3), 0);
            Logger.error ("NornevikController", "activeNornevikService NornevikCredentialsException", e);
        } catch (ResponseParseException e) {
            controller.dispatchActivateService (new ResultException(4), 0);
            Logger.error ("NornevikController", "activeNornevikService NornevikParseException", e);
        } catch (JSONException e) {
            controller.dispatchActivateService (new ResultException(5), 0);
            Logger.error ("NornevikController", "activeNornevikService JSONException", e);
        } catch (ServerException e) {
            controller.dispatchActivateService (new ResultException(6), 0);
            Logger.error ("NornevikController", "activeNornevikService NornevikException", e);
        } catch (IOException e) {
            controller.dispatchActivateService (new ResultException(1), 0);
            Logger.error ("NornevikController", "activeNornevikService IOException", e);
        } finally {
            // Always clears "activeNornevikService", even when an unchecked exception escapes.
            controller.markFinished ("activeNornevikService");
        }
    }
}
