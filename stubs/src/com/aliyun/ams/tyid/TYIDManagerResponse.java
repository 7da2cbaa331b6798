// Stand-in for the TV OS account SDK's TYIDManagerResponse: a Parcelable carrying a TYIDCallback
// as a strong binder (ResponseCreator builds it from a Parcel).
package com.aliyun.ams.tyid;

import android.os.Parcel;
import android.os.Parcelable;

public class TYIDManagerResponse implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ResponseCreator();

    private final TYIDCallback callback;

    public TYIDManagerResponse(Parcel in) {
        this.callback = TYIDCallbackStub.asInterface(in.readStrongBinder());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(callback.asBinder());
    }
}
