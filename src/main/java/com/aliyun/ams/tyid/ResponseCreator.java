/*
 * Parcelable creator that rebuilds TYIDManagerResponse objects from a Parcel and allocates typed
 * arrays for them.
 */
package com.aliyun.ams.tyid;

import android.os.Parcel;
import android.os.Parcelable;

final class ResponseCreator implements Parcelable.Creator {
    ResponseCreator() {
    }

    public TYIDManagerResponse createResponse(Parcel in) {
        return new TYIDManagerResponse(in);
    }

    public TYIDManagerResponse[] newResponseArray(int size) {
        return new TYIDManagerResponse[size];
    }

    /**
     * Generic entry points required by Parcelable.Creator, each forwarding to the typed method
     * above.
     */
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createResponse(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newResponseArray(size);
    }
}
