/*
 * Placeholder body for TyidTask's FutureTask; results are delivered with set() instead, so running
 * it throws IllegalStateException.
 */
package com.aliyun.ams.tyid;

import android.os.Bundle;

import java.util.concurrent.Callable;

class EmptyCallable implements Callable {
    final TYIDManager manager;

    EmptyCallable(TYIDManager manager) {
        this.manager = manager;
    }

    public Bundle computeBundle() {
        throw new IllegalStateException("this should never be called");
    }

    public Object call() {
        return computeBundle();
    }
}
