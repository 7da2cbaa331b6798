package com.aliyun.ams.tyid;

import android.os.Handler;
import android.os.RemoteException;

class AppKeyRequest extends TyidTask {
    final String appKey;
    final TYIDManager manager3;

    AppKeyRequest(TYIDManager manager, Handler handler, TyidListener listener, String appKey) {
        super(manager, handler, listener);
        this.manager3 = manager;
        this.appKey = appKey;
    }

    public void executeRequest() throws RemoteException {
        // The result comes back through the callback's onResult, which completes this task.
        this.manager3.service.registerCallbackWithKey(this.callback, this.appKey);
    }
}
