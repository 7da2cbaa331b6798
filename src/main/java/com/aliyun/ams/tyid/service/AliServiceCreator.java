/*
 * Rebuilds AliService objects while a Parcel is unmarshalled: both Parcelable.Creator methods
 * delegate to typed helpers, one calling the Parcel constructor and one allocating an array of the
 * requested length.
 */
package com.aliyun.ams.tyid.service;

import android.os.Parcel;
import android.os.Parcelable;

final class AliServiceCreator implements Parcelable.Creator {

    public AliService createService(Parcel parcel) {

        return new AliService(parcel);
    }


    public AliService[] createServiceArray(int i) {

        return new AliService[i];
    }


    @Override
    public Object createFromParcel(Parcel parcel) {

        return createService(parcel);
    }


    @Override
    public Object[] newArray(int i) {

        return createServiceArray(i);
    }
}
