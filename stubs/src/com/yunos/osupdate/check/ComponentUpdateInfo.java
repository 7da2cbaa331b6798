// Stand-in for the YunOS update SDK's com.yunos.osupdate.check.ComponentUpdateInfo (vendor code, not
// available): the members ComponentUpdateInfoCreator and UpdateInfo call. It carries no fields.
package com.yunos.osupdate.check;

import android.os.Parcel;
import android.os.Parcelable;

public class ComponentUpdateInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ComponentUpdateInfoCreator();

    public ComponentUpdateInfo() {
    }

    public void readFromParcel(Parcel source) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
