/*
 * Request variant that registers the response callback with the service without an app key,
 * reaching the service through manager2.
 */
package com.aliyun.ams.tyid;

import android.os.RemoteException;

class SimpleRequest extends TyidTask {
    TYIDManager manager2;

    @Override
    public void executeRequest() throws RemoteException {
        this.manager2.service.registerCallback(this.callback);
    }

    protected SimpleRequest() {
        super(null, null, null);
    }
}
