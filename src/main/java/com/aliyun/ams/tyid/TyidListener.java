package com.aliyun.ams.tyid;

/**
 * Callback receiving the completed future, run on the request's handler thread.
 */
public interface TyidListener {
    public abstract void onComplete(TyidFuture future);
}
