// Stand-in for the TV OS system account service ("TyidService", test scope): a Binder that answers
// what the app asks of it (status 200; the app token and login id of the box's signed-in account;
// the token request, answered at once through the callback). The other calls do nothing.
package com.nornevik.tv.standin;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.aliyun.ams.tyid.TYIDCallback;
import com.aliyun.ams.tyid.service.ITYIDServiceStub;

public class TyidServiceStandIn extends ITYIDServiceStub {
    private volatile String appToken;
    private volatile String loginId;

    public void setAccount(String appToken, String loginId) {
        this.appToken = appToken;
        this.loginId = loginId;
    }

    public IBinder asBinder() {
        return this;
    }

    // 200 means the service is up.
    public int getStatus() {
        return 200;
    }

    // The cached lookup of the app token and login id (any app key).
    public Bundle getBundleByKey(String appKey) {
        Bundle bundle = new Bundle();
        bundle.putString("yunos_app_token", appToken);
        bundle.putString("yunos_loginid", loginId);
        return bundle;
    }

    // The token request: the callback registered with the app key gets the result.
    public void registerCallbackWithKey(TYIDCallback callback, String appKey) throws RemoteException {
        Bundle result = getBundleByKey(appKey);
        result.putInt("code", 200);
        callback.onResult(result);
    }

    // Not called by the app.
    public int getVersion() { return 0; }
    public String getDeviceId() { return null; }
    public String getUtdid() { return null; }
    public String getApdid() { return null; }
    public String getConfig(String s) { return null; }
    public String getToken() { return null; }
    public void registerCallback(TYIDCallback callback) { }
    public void registerCallbackWithQuint(TYIDCallback callback, String s, String s1, String s2,
            String s3, String s4) { }
    public void unregisterCallbackWithKey(TYIDCallback callback, String s) { }
    public void registerCallbackWithTriple(TYIDCallback callback, String s, String s1,
            String s2) { }
    public void unregisterCallbackWithTriple(TYIDCallback callback, String s, String s1,
            String s2) { }
    public void clearCallbackWithTriple(TYIDCallback callback, String s, String s1, String s2) { }
    public void registerCallbackWithPair(TYIDCallback callback, String s, String s1) { }
    public void clearCallbackWithKey(TYIDCallback callback, String s) { }
    public void resetCallbackWithKey(TYIDCallback callback, String s) { }
    public void registerCallbackWithPairAndMode(TYIDCallback callback, String s, String s1,
            int i) { }
    public void unregisterCallbackWithPair(TYIDCallback callback, String s, String s1) { }
    public void unregisterCallback(TYIDCallback callback) { }
    public void clearCallbackWithPair(TYIDCallback callback, String s, String s1) { }
    public void pauseCallbackWithKey(TYIDCallback callback, String s) { }
    public void clearCallback(TYIDCallback callback) { }
    public void resumeCallbackWithKey(TYIDCallback callback, String s) { }
    public void registerCallbackWithMode(TYIDCallback callback, int i) { }
    public void resetCallback(TYIDCallback callback) { }
    public void pauseCallback(TYIDCallback callback) { }
    public void resumeCallback(TYIDCallback callback) { }
    public void startCallback(TYIDCallback callback) { }
    public void resetCallbackWithPair(TYIDCallback callback, String s, String s1) { }
    public void startCallbackWithKey(TYIDCallback callback, String s) { }
    public void stopCallback(TYIDCallback callback) { }
    public void refreshCallback(TYIDCallback callback) { }
    public void stopCallbackWithKey(TYIDCallback callback, String s) { }
    public void bindCallback(TYIDCallback callback) { }
    public void refreshCallbackWithKey(TYIDCallback callback, String s) { }
    public void unbindCallback(TYIDCallback callback) { }
    public void pauseCallbackWithPair(TYIDCallback callback, String s, String s1) { }
    public void bindCallbackWithKey(TYIDCallback callback, String s) { }
    public void registerCallbackWithQuad(TYIDCallback callback, String s, String s1, String s2,
            String s3) { }
    public Bundle getExtraBundle() { return null; }
    public String getSessionId() { return null; }
    public String getAppName() { return null; }
    public String getCode() { return null; }
    public int getMode() { return 0; }
    public int getIntByKey(String s) { return 0; }
    public String getMessage() { return null; }
    public String getSignature() { return null; }
    public void attachCallback(TYIDCallback callback) { }
    public void unbindCallbackWithKey(TYIDCallback callback, String s) { }
    public void resetCallbackWithTriple(TYIDCallback callback, String s, String s1, String s2) { }
    public void unregisterCallbackWithPairAndIntMode(TYIDCallback callback, String s, String s1,
            int i) { }
    public void unregisterCallbackWithQuint(TYIDCallback callback, String s, String s1, String s2,
            String s3, String s4) { }
}
