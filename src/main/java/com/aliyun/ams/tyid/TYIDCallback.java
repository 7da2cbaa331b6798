/*
 * Binder interface through which the service reports a result Bundle, or a numeric code with text.
 */
package com.aliyun.ams.tyid;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface TYIDCallback extends IInterface {
    void onResultCode(int code, String resultString) throws RemoteException;

    void onResult(Bundle result) throws RemoteException;
}
