/*
 * Server side of the callback binder: incoming transactions are unpacked and routed to onResult or
 * onResultCode, which subclasses implement. asInterface returns the local object for in-process
 * binders and otherwise wraps the binder in a TYIDCallbackProxy.
 */
package com.aliyun.ams.tyid;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class TYIDCallbackStub extends Binder implements TYIDCallback {
    public TYIDCallbackStub() {
        attachInterface(this, "com.aliyun.ams.tyid.ITYIDManagerResponse");
    }

    /**
     * Returns null for a null binder; the descriptor looked up here must match the one attached in
     * the constructor.
     */
    public static TYIDCallback asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface iin = binder.queryLocalInterface("com.aliyun.ams.tyid.ITYIDManagerResponse");
        if (iin != null && iin instanceof TYIDCallback) {
            return (TYIDCallback) iin;
        }
        return new TYIDCallbackProxy(binder);
    }

    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        Bundle _arg0;
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString("com.aliyun.ams.tyid.ITYIDManagerResponse");
                return true;
            case 1:
                data.enforceInterface("com.aliyun.ams.tyid.ITYIDManagerResponse");
                // A leading nonzero int marks that a Bundle follows; zero means the sender passed
                // null.
                if (data.readInt() != 0) {
                    _arg0 = Bundle.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                onResult(_arg0);
                return true;
            case 2:
                data.enforceInterface("com.aliyun.ams.tyid.ITYIDManagerResponse");
                // The code is read before the string, so the sender must write them in that order.
                onResultCode(data.readInt(), data.readString());
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
