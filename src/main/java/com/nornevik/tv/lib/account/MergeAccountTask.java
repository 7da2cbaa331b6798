/*
 * Asks the server to combine two accounts, given by the tb and kp havana ids, and reports through
 * dispatchMergeAccount, starting at progress 0. When the returned LoginResult has errno 0, it is
 * saved and made current through SessionManager and progress 100 is sent. A null result or a
 * nonzero errno is passed to ResultException instead. Checked failures become the codes 3, 4, 5, 6
 * or 1 by exception type and are logged, and markFinished("mergeAccount") runs on every exit.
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
 * The two ids and the login name are fixed at construction, so each instance carries exactly one
 * merge request.
 */
class MergeAccountTask implements Runnable {
    private final NornevikController controller;
    private final String tbHavanaId;
    private final String kpHavanaId;
    private final String loginName;

    MergeAccountTask(NornevikController controller, String tbHavanaId, String kpHavanaId, String loginName) {
        this.controller = controller;
        this.tbHavanaId = tbHavanaId;
        this.kpHavanaId = kpHavanaId;
        this.loginName = loginName;
    }

    @Override
    public void run() {
        try {
            controller.dispatchMergeAccount (null, 0);
            LoginResult result = controller.client.combineAccount(tbHavanaId, kpHavanaId);
            if ((result == null) || (result.getErrno () != 0)) {
                controller.dispatchMergeAccount (new ResultException(result), 0);
            } else {
                // The caller's login name is copied in before the user is saved.
                result.setNickName(loginName);
                SessionManager.getInstance ().saveUser (result);
                // saveUser comes before setUser, the same order as service activation, and setUser
                // gets true here, while token login passes false.
                SessionManager.getInstance ().setUser (result, true);
                controller.dispatchMergeAccount (null, 100);
            }
        } catch (AuthException e) {
            controller.dispatchMergeAccount (new ResultException(3), 0);
            Logger.error ("NornevikController", "mergeAccount NornevikCredentialsException", e);
        } catch (ResponseParseException e) {
            controller.dispatchMergeAccount (new ResultException(4), 0);
            Logger.error ("NornevikController", "mergeAccount NornevikParseException", e);
        } catch (JSONException e) {
            controller.dispatchMergeAccount (new ResultException(5), 0);
            Logger.error ("NornevikController", "mergeAccount JSONException", e);
        } catch (ServerException e) {
            controller.dispatchMergeAccount (new ResultException(6), 0);
            Logger.error ("NornevikController", "mergeAccount NornevikException", e);
        } catch (IOException e) {
            controller.dispatchMergeAccount (new ResultException(1), 0);
            Logger.error ("NornevikController", "mergeAccount IOException", e);
        } finally {
            controller.markFinished ("mergeAccount");
        }
    }
}
