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
 * Merges another account into the current one and reports through dispatchStart.
 */
class MergeAccountTask implements Runnable {
    private final NornevikController controller;
    private final String accountName;
    private final String password;
    private final String token;

    MergeAccountTask(NornevikController controller, String accountName, String password, String token) {
        this.controller = controller;
        this.accountName = accountName;
        this.password = password;
        this.token = token;
    }

    @Override
    public void run() {
        try {
            controller.dispatchStart (null, 0);
            LoginResult result = controller.client.combineAccount(accountName, password);
            if ((result == null) || (result.getErrno () != 0)) {
                controller.dispatchStart (new ResultException(result), 0);
            } else {
                // The server result carries no usable token, so the caller's current token is
                // copied in before the user is saved.
                result.setNickName(token);
                // Saved first, then made the current user with true; both use the same object.
                SessionManager.getInstance ().saveUser (result);
                SessionManager.getInstance ().setUser (result, true);
                controller.dispatchStart (null, 100);
            }
        } catch (AuthException e) {
            controller.dispatchStart (new ResultException(3), 0);
            Logger.error ("NornevikController", "mergeAccount NornevikCredentialsException", e);
        } catch (ResponseParseException e) {
            controller.dispatchStart (new ResultException(4), 0);
            Logger.error ("NornevikController", "mergeAccount NornevikParseException", e);
        } catch (JSONException e) {
            controller.dispatchStart (new ResultException(5), 0);
            Logger.error ("NornevikController", "mergeAccount JSONException", e);
        } catch (ServerException e) {
            controller.dispatchStart (new ResultException(6), 0);
            Logger.error ("NornevikController", "mergeAccount NornevikException", e);
        } catch (IOException e) {
            controller.dispatchStart (new ResultException(1), 0);
            Logger.error ("NornevikController", "mergeAccount IOException", e);
        } finally {
            // Clears "mergeAccount" on success and on every caught or uncaught failure.
            controller.markFinished ("mergeAccount");
        }
    }
}
