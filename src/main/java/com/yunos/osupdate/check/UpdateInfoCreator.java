/*
 * Raw-typed Parcelable creator for UpdateInfo. createFromParcel makes an empty instance, then lets
 * it read its fields from the parcel in the order writeToParcel wrote them. newArray hands off to
 * a typed helper that allocates an UpdateInfo array of the requested size.
 */
package com.yunos.osupdate.check;

import android.os.Parcel;
import android.os.Parcelable;

final class UpdateInfoCreator implements Parcelable.Creator {
	
	public UpdateInfo createUpdateInfo(Parcel paramParcel)
	{
		UpdateInfo localUpdateInfo = new UpdateInfo();
	    // Reading after construction means any field absent from the parcel keeps the constructor
	    // default.
	    localUpdateInfo.readFromParcel(paramParcel);
	    return localUpdateInfo;
	}

	public UpdateInfo[] newUpdateInfoArray(int paramInt)
	{
		return new UpdateInfo[paramInt];
	}

	public Object createFromParcel(Parcel paramParcel)
	{
		// Same object as createUpdateInfo, typed as Object to satisfy the raw Creator interface.
		return createUpdateInfo(paramParcel);
	}

	public Object[] newArray(int paramInt)
	{
		return newUpdateInfoArray(paramInt);
	}
}
