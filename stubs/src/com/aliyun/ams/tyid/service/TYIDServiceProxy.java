// Stand-in for the TV OS account SDK's client proxy: each ITYIDService call writes the interface
// token and its arguments, transacts with the code ITYIDServiceStub's switch gives it (1 to 54, in
// declaration order), and reads the reply.
package com.aliyun.ams.tyid.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.aliyun.ams.tyid.TYIDCallback;

class TYIDServiceProxy implements ITYIDService {
    private static final String DESCRIPTOR = "com.aliyun.ams.tyid.service.ITYIDService";
    private final IBinder remote;

    TYIDServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    public IBinder asBinder() {
        return remote;
    }

    private static Parcel args(String... strings) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        for (String s : strings) {
            data.writeString(s);
        }
        return data;
    }

    private static Parcel args(TYIDCallback callback, String... strings) {
        Parcel data = args();
        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
        for (String s : strings) {
            data.writeString(s);
        }
        return data;
    }

    private static Parcel withInt(Parcel data, int i) {
        data.writeInt(i);
        return data;
    }

    private Parcel call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
        }
        return reply;
    }

    private void callVoid(int code, Parcel data) throws RemoteException {
        call(code, data).recycle();
    }

    private int callInt(int code, Parcel data) throws RemoteException {
        Parcel reply = call(code, data);
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    private String callString(int code, Parcel data) throws RemoteException {
        Parcel reply = call(code, data);
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    // A Bundle reply is an int flag (0 = null) and then the Bundle.
    private Bundle callBundle(int code, Parcel data) throws RemoteException {
        Parcel reply = call(code, data);
        try {
            return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
        }
    }

    public int getVersion() throws RemoteException {
        return callInt(1, args());
    }

    public String getDeviceId() throws RemoteException {
        return callString(2, args());
    }

    public String getUtdid() throws RemoteException {
        return callString(3, args());
    }

    public String getApdid() throws RemoteException {
        return callString(4, args());
    }

    public String getConfig(String s) throws RemoteException {
        return callString(5, args(s));
    }

    public String getToken() throws RemoteException {
        return callString(6, args());
    }

    public void registerCallback(TYIDCallback callback) throws RemoteException {
        callVoid(7, args(callback));
    }

    public void registerCallbackWithQuint(TYIDCallback callback, String s, String s1, String s2,
            String s3, String s4) throws RemoteException {
        callVoid(8, args(callback, s, s1, s2, s3, s4));
    }

    public void registerCallbackWithKey(TYIDCallback callback, String s) throws RemoteException {
        callVoid(9, args(callback, s));
    }

    public void registerCallbackWithTriple(TYIDCallback callback, String s, String s1,
            String s2) throws RemoteException {
        callVoid(10, args(callback, s, s1, s2));
    }

    public void unregisterCallbackWithTriple(TYIDCallback callback, String s, String s1,
            String s2) throws RemoteException {
        callVoid(11, args(callback, s, s1, s2));
    }

    public void clearCallbackWithTriple(TYIDCallback callback, String s, String s1,
            String s2) throws RemoteException {
        callVoid(12, args(callback, s, s1, s2));
    }

    public void unregisterCallbackWithKey(TYIDCallback callback, String s) throws RemoteException {
        callVoid(13, args(callback, s));
    }

    public void registerCallbackWithPair(TYIDCallback callback, String s,
            String s1) throws RemoteException {
        callVoid(14, args(callback, s, s1));
    }

    public void clearCallbackWithKey(TYIDCallback callback, String s) throws RemoteException {
        callVoid(15, args(callback, s));
    }

    public void resetCallbackWithKey(TYIDCallback callback, String s) throws RemoteException {
        callVoid(16, args(callback, s));
    }

    public void registerCallbackWithPairAndMode(TYIDCallback callback, String s, String s1,
            int i) throws RemoteException {
        callVoid(17, withInt(args(callback, s, s1), i));
    }

    public void unregisterCallbackWithPair(TYIDCallback callback, String s,
            String s1) throws RemoteException {
        callVoid(18, args(callback, s, s1));
    }

    public void unregisterCallback(TYIDCallback callback) throws RemoteException {
        callVoid(19, args(callback));
    }

    public void clearCallbackWithPair(TYIDCallback callback, String s,
            String s1) throws RemoteException {
        callVoid(20, args(callback, s, s1));
    }

    public void pauseCallbackWithKey(TYIDCallback callback, String s) throws RemoteException {
        callVoid(21, args(callback, s));
    }

    public void clearCallback(TYIDCallback callback) throws RemoteException {
        callVoid(22, args(callback));
    }

    public void resumeCallbackWithKey(TYIDCallback callback, String s) throws RemoteException {
        callVoid(23, args(callback, s));
    }

    public void registerCallbackWithMode(TYIDCallback callback, int i) throws RemoteException {
        callVoid(24, withInt(args(callback), i));
    }

    public void resetCallback(TYIDCallback callback) throws RemoteException {
        callVoid(25, args(callback));
    }

    public void pauseCallback(TYIDCallback callback) throws RemoteException {
        callVoid(26, args(callback));
    }

    public void resumeCallback(TYIDCallback callback) throws RemoteException {
        callVoid(27, args(callback));
    }

    public void startCallback(TYIDCallback callback) throws RemoteException {
        callVoid(28, args(callback));
    }

    public void resetCallbackWithPair(TYIDCallback callback, String s,
            String s1) throws RemoteException {
        callVoid(29, args(callback, s, s1));
    }

    public void startCallbackWithKey(TYIDCallback callback, String s) throws RemoteException {
        callVoid(30, args(callback, s));
    }

    public void stopCallback(TYIDCallback callback) throws RemoteException {
        callVoid(31, args(callback));
    }

    public void refreshCallback(TYIDCallback callback) throws RemoteException {
        callVoid(32, args(callback));
    }

    public void stopCallbackWithKey(TYIDCallback callback, String s) throws RemoteException {
        callVoid(33, args(callback, s));
    }

    public void bindCallback(TYIDCallback callback) throws RemoteException {
        callVoid(34, args(callback));
    }

    public void refreshCallbackWithKey(TYIDCallback callback, String s) throws RemoteException {
        callVoid(35, args(callback, s));
    }

    public void unbindCallback(TYIDCallback callback) throws RemoteException {
        callVoid(36, args(callback));
    }

    public void pauseCallbackWithPair(TYIDCallback callback, String s,
            String s1) throws RemoteException {
        callVoid(37, args(callback, s, s1));
    }

    public void bindCallbackWithKey(TYIDCallback callback, String s) throws RemoteException {
        callVoid(38, args(callback, s));
    }

    public void registerCallbackWithQuad(TYIDCallback callback, String s, String s1, String s2,
            String s3) throws RemoteException {
        callVoid(39, args(callback, s, s1, s2, s3));
    }

    public Bundle getExtraBundle() throws RemoteException {
        return callBundle(40, args());
    }

    public int getStatus() throws RemoteException {
        return callInt(41, args());
    }

    public String getSessionId() throws RemoteException {
        return callString(42, args());
    }

    public String getAppName() throws RemoteException {
        return callString(43, args());
    }

    public String getCode() throws RemoteException {
        return callString(44, args());
    }

    public int getMode() throws RemoteException {
        return callInt(45, args());
    }

    public Bundle getBundleByKey(String s) throws RemoteException {
        return callBundle(46, args(s));
    }

    public int getIntByKey(String s) throws RemoteException {
        return callInt(47, args(s));
    }

    public String getMessage() throws RemoteException {
        return callString(48, args());
    }

    public String getSignature() throws RemoteException {
        return callString(49, args());
    }

    public void attachCallback(TYIDCallback callback) throws RemoteException {
        callVoid(50, args(callback));
    }

    public void unbindCallbackWithKey(TYIDCallback callback, String s) throws RemoteException {
        callVoid(51, args(callback, s));
    }

    public void resetCallbackWithTriple(TYIDCallback callback, String s, String s1,
            String s2) throws RemoteException {
        callVoid(52, args(callback, s, s1, s2));
    }

    public void unregisterCallbackWithPairAndIntMode(TYIDCallback callback, String s, String s1,
            int i) throws RemoteException {
        callVoid(53, withInt(args(callback, s, s1), i));
    }

    public void unregisterCallbackWithQuint(TYIDCallback callback, String s, String s1, String s2,
            String s3, String s4) throws RemoteException {
        callVoid(54, args(callback, s, s1, s2, s3, s4));
    }
}
