/*
 * Carries seven string fields across process boundaries as an Android Parcelable. The no-argument
 * constructor sets each field to an empty string. writeToParcel writes the fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.aliyun.ams.tyid.service;

import android.os.Parcel;
import android.os.Parcelable;

public class AliService implements Parcelable {

    public String token;
    public String deviceId;
    public String appName;
    public String sessionId;
    public String extra;
    public String code;
    public String message;


    public AliService() {

        token = "";
        deviceId = "";
        appName = "";
        sessionId = "";
        extra = "";
        code = "";
        message = "";
    }


    /**
     * Reads must follow writeToParcel's order exactly, because Parcel strings carry no names;
     * swapping two reads would silently swap field values.
     */
    public AliService(Parcel parcel) {

        token = parcel.readString();
        deviceId = parcel.readString();
        appName = parcel.readString();
        sessionId = parcel.readString();
        extra = parcel.readString();
        code = parcel.readString();
        message = parcel.readString();
    }


    @Override
    public int describeContents() {

        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeString(token);
        parcel.writeString(deviceId);
        parcel.writeString(appName);
        parcel.writeString(sessionId);
        parcel.writeString(extra);
        parcel.writeString(code);
        parcel.writeString(message);
    }


    public static final Parcelable.Creator CREATOR = new AliServiceCreator();
}
