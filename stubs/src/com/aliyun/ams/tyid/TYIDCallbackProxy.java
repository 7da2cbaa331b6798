// Stand-in for the TV OS account SDK's callback proxy: sends TYIDCallback calls across Binder
// (transaction 1 onResult, 2 onResultCode, both one-way), as TYIDCallbackStub reads them.
package com.aliyun.ams.tyid;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class TYIDCallbackProxy implements TYIDCallback {
    private final IBinder remote;

    TYIDCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    public IBinder asBinder() {
        return remote;
    }

    public void onResult(Bundle result) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.aliyun.ams.tyid.ITYIDManagerResponse");
            if (result != null) {
                data.writeInt(1);
                result.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    public void onResultCode(int code, String resultString) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.aliyun.ams.tyid.ITYIDManagerResponse");
            data.writeInt(code);
            data.writeString(resultString);
            remote.transact(2, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
