/*
 * Base for asynchronous service requests built on FutureTask. start runs executeRequest to hand
 * the ResponseCallback to the service, and the callback's onResult calls set, which completes the
 * future. Completion triggers done, which posts the listener through the manager's handler.
 * getResult blocks until the Bundle is set.
 */
package com.aliyun.ams.tyid;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

abstract class TyidTask extends FutureTask implements TyidFuture {
    final TYIDManager manager;
    final Handler handler;
    final TyidListener listener;
    final ResponseCallback callback;

    public TyidTask(TYIDManager manager, Handler handler, TyidListener listener) {
        // The callable is never meant to run: completion comes only from set.
        super(new EmptyCallable(manager));
        this.manager = manager;
        this.handler = handler;
        this.listener = listener;
        this.callback = new ResponseCallback(this);
    }

    /**
     * A null timeout waits without limit. Timeouts, cancellation and interruption become
     * TyidException; causes of an ExecutionException are rethrown as IOException, RuntimeException
     * or Error, with UnsupportedOperationException wrapped.
     */
    private Bundle getResultWithTimeout(Long timeout, TimeUnit unit) throws TyidException, IOException {
        try {
            Bundle result;
            if (timeout == null) {
                result = (Bundle) get();
            } else {
                result = (Bundle) get(timeout.longValue(), unit);
            }
            return result;
        } catch (TimeoutException e) {
            throw new TyidException();
        } catch (CancellationException e2) {
            throw new TyidException();
        } catch (InterruptedException e3) {
            throw new TyidException();
        } catch (ExecutionException e4) {
            Throwable cause = e4.getCause();
            if (cause instanceof IOException) {
                throw ((IOException) cause);
            } else if (cause instanceof UnsupportedOperationException) {
                throw new TyidException(cause);
            } else if (cause instanceof RuntimeException) {
                throw ((RuntimeException) cause);
            } else if (cause instanceof Error) {
                throw ((Error) cause);
            } else {
                throw new IllegalStateException(cause);
            }
        } finally {
            // Runs on every exit; after a timeout or interrupt this cancellation completes the
            // task, so done still posts the listener.
            cancel(true);
        }
    }

    public abstract void executeRequest() throws RemoteException;

    public final TyidFuture start() {
        try {
            executeRequest();
        } catch (RemoteException exception) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            // Completing with a Bundle whose "code" is -10 wakes any waiter and listener instead
            // of leaving the future pending.
            Bundle result = new Bundle();
            result.putInt("code", -10);
            this.callback.onResult(result);
            this.manager.reconnectService();
        }
        return this;
    }

    public Bundle awaitResult() throws TyidException, IOException {
        return getResultWithTimeout(null, null);
    }

    @Override
    public Object getResult() throws TyidException, IOException {
        return awaitResult();
    }

    // makes FutureTask.set reachable for ResponseCallback in this package
    @Override
    protected void set(Object value) {
        super.set(value);
    }

    /**
     * FutureTask calls this once the task completes by set or cancellation; without a listener
     * nothing is posted.
     */
    protected void done() {
        if (this.listener != null) {
            this.manager.postResult(this.handler, this.listener, this);
        }
    }
}
