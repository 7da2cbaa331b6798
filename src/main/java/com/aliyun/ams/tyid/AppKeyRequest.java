/*
 * Asynchronous token request that registers its response callback with the service together with
 * an app key; the result later arrives through that callback.
 */
package com.aliyun.ams.tyid;

import android.os.Handler;
import android.os.RemoteException;

class AppKeyRequest extends TyidTask {
    final String appKey;

    AppKeyRequest(TYIDManager manager, Handler handler, TyidListener listener, String appKey) {
        super(manager, handler, listener);
        this.appKey = appKey;
    }

    public void executeRequest() throws RemoteException {
        this.manager.service.registerCallbackWithKey(this.callback, this.appKey);
    }
}
