/*
 * Binder callback that completes its owning TyidTask with the received Bundle; result codes on
 * their own are ignored.
 */
package com.aliyun.ams.tyid;

import android.os.Bundle;

class ResponseCallback extends TYIDCallbackStub {
    final TyidTask task;

    ResponseCallback(TyidTask task) {
        this.task = task;
    }

    public void onResultCode(int resultCode, String resultString) {
    }

    public void onResult(Bundle result) {
        this.task.set(result);
    }
}
