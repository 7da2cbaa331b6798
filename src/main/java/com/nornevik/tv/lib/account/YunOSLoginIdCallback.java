/*
 * Reads the login id from an asynchronous request's result bundle and hands it to the controller's
 * dispatchLoginId when the code is 200. The "getYunOSLoginID" operation is marked finished in the
 * finally block.
 */
package com.nornevik.tv.lib.account;

import android.os.Bundle;

import com.aliyun.ams.tyid.TyidListener;
import com.aliyun.ams.tyid.TyidFuture;
import com.nornevik.tv.lib.log.Logger;

import java.io.IOException;

class YunOSLoginIdCallback implements TyidListener {

    final NornevikController controller;

    YunOSLoginIdCallback(NornevikController controller) {
        this.controller = controller;
    }

    @Override
    public void onComplete(TyidFuture future) {
        try {
            Bundle bundle = (Bundle) future.getResult();
            // A null bundle, another code or a caught exception makes no dispatch call, so the
            // controller receives no failure signal from this callback.
            if(bundle != null){
                int code = bundle.getInt("code");
                if(code == 200){
                    String loginId = bundle.getString("yunos_loginid");
                    controller.dispatchLoginId(loginId);
                }
            }
        } catch (com.aliyun.ams.tyid.TyidException e) {
            Logger.error("NornevikController", "getYunOSLoginID error : ", e);
        } catch (IOException e) {
            Logger.error("NornevikController", "getYunOSLoginID error : ", e);
        } finally {
            controller.markFinished("getYunOSLoginID");
        }
    }
}
