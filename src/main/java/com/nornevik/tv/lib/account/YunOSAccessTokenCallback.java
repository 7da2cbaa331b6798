/*
 * Turns the result of an asynchronous app-token request into a dispatchAccessToken call. A bundle
 * with code 200 passes its "yunos_app_token" value with no error. A missing bundle, another code,
 * a TyidException or an IOException passes a ResultException with no token. Progress is 100 in
 * each case, and "getYunOSAccessToken" is marked finished in the finally block.
 */
package com.nornevik.tv.lib.account;

import android.os.Bundle;

import com.aliyun.ams.tyid.TyidListener;
import com.aliyun.ams.tyid.TyidFuture;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.transport.ResultException;

import java.io.IOException;

class YunOSAccessTokenCallback implements TyidListener {

    final NornevikController controller;

    YunOSAccessTokenCallback(NornevikController controller) {
        this.controller = controller;
    }

    @Override
    public void onComplete(TyidFuture future) {
        try {
            Bundle bundle = (Bundle) future.getResult();
            if (bundle != null) {
                int code = bundle.getInt("code");
                if (code == 200) {
                    String accessToken = bundle.getString("yunos_app_token");
                    // The token is dispatched without an emptiness check, so a code 200 bundle
                    // that lacks the key passes null as a success.
                    controller.dispatchAccessToken(null, 100, accessToken);
                } else {
                    controller.dispatchAccessToken(new ResultException(), 100, null);
                }

            } else {
                controller.dispatchAccessToken(new ResultException(), 100, null);
            }
        } catch (com.aliyun.ams.tyid.TyidException e) {
            controller.dispatchAccessToken(new ResultException(), 100, null);

            Logger.error("NornevikController", "getYunOSAccessToken error : ", e);
        } catch (IOException e) {
            controller.dispatchAccessToken(new ResultException(), 100, null);

            Logger.error("NornevikController", "getYunOSAccessToken error : ", e);
        } finally {
            controller.markFinished("getYunOSAccessToken");
        }
    }
}
