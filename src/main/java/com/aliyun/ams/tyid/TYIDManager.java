/*
 * Process-wide entry to the TyidService system service. getInstance builds one instance from the
 * first context it sees, and calls go through the cached service binder. A RemoteException
 * triggers reconnectService, which looks the service up again. Asynchronous requests run as
 * TyidTask objects whose results are posted back through postResult.
 */
package com.aliyun.ams.tyid;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.ams.tyid.service.ITYIDService;
import com.aliyun.ams.tyid.service.ITYIDServiceStub;

public class TYIDManager {
    /**
     * Guarded by the class lock in getInstance and reconnectService.
     */
    private static TYIDManager instance = null;
    private final Context context;
    ITYIDService service = null;
    Handler handler;

    private TYIDManager(Context context, ITYIDService service) {
        this.context = context;
        this.service = service;
        // Default handler for results, so listeners run on the main thread when callers pass no
        // handler.
        this.handler = new Handler(this.context.getMainLooper());
    }

    public static TYIDManager getInstance(Context context) throws TyidException {
        if (context == null) {
            throw new IllegalArgumentException("context is null!");
        }
        // Later calls return the cached instance even if a different context is passed.
        synchronized (TYIDManager.class) {
            if (instance == null) {
                IBinder iBinder = (IBinder) context.getSystemService("TyidService");
                Log.d("TYIDManager", iBinder + "");
                if (iBinder == null) {
                    throw new TyidException("cannot get TyidService!");
                }
                instance = new TYIDManager(context, ITYIDServiceStub.asInterface(iBinder));
            }
            return instance;
        }
    }

    void postResult(Handler handler, TyidListener listener, TyidFuture result) {
        if (handler == null) {
            handler = this.handler;
        }
        handler.post(new ResultDispatcher(this, listener, result));
    }

    final void reconnectService() {
        synchronized (TYIDManager.class) {
            IBinder iBinder = (IBinder) this.context.getSystemService("TyidService");
            // If the lookup fails, the previous service reference is kept.
            if (iBinder != null) {
                ITYIDService tempService = ITYIDServiceStub.asInterface(iBinder);
                if (tempService != null) {
                    this.service = tempService;
                }
            }
        }
    }

    public int getVersion() {
        // Returned unchanged when the remote call fails.
        int status = 201;
        try {
            status = this.service.getStatus();
        } catch (RemoteException exception) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reconnectService();
        }
        return status;
    }

    public Bundle queryAppInfo(String appKey) {
        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("appKey is empty");
        }
        Bundle result = null;
        try {
        	return this.service.getBundleByKey(appKey);
        } catch (RemoteException exception) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reconnectService();
            // On failure callers get a Bundle whose "code" is 201, the same fallback getVersion
            // returns, instead of an exception.
            result = new Bundle();
            result.putInt("code", 201);
        }
        return result;
    }

    public TyidFuture requestTokenAsync(String appKey, TyidListener listener, Handler handler) {
        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("appKey is empty");
        }
        // Returns at once; the future completes when the service answers or, if the call fails,
        // with an error Bundle.
        return new AppKeyRequest(this, handler, listener, appKey).start();
    }
}
