/*
 * Runnable posted to a Handler so that a listener's onComplete is called with the finished future
 * on that handler's thread.
 */
package com.aliyun.ams.tyid;

class ResultDispatcher implements Runnable {
    final TYIDManager manager;
    final TyidListener listener;
    final TyidFuture result;

    ResultDispatcher(TYIDManager manager, TyidListener listener, TyidFuture result) {
        this.manager = manager;
        this.listener = listener;
        this.result = result;
    }

    public void run() {
        this.listener.onComplete(this.result);
    }
}
