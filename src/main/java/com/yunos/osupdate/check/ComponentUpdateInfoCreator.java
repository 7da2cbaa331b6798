/*
 * Raw-typed Parcelable creator for ComponentUpdateInfo. The interface methods createFromParcel and
 * newArray return Object and hand off to typed helpers. To rebuild an item, the helper makes an
 * instance with the no-argument constructor, then lets the instance fill itself from the parcel.
 */
package com.yunos.osupdate.check;

import android.os.Parcel;
import android.os.Parcelable;

final class ComponentUpdateInfoCreator implements Parcelable.Creator {

	
  public ComponentUpdateInfo createComponentUpdateInfo(Parcel paramParcel)
  {
	// The object starts from its no-argument constructor, and readFromParcel then overwrites what
	// it reads.
	ComponentUpdateInfo localComponentUpdateInfo = new ComponentUpdateInfo();
    
    localComponentUpdateInfo.readFromParcel(paramParcel);
    
    return localComponentUpdateInfo;
  }

  public ComponentUpdateInfo[] newComponentUpdateInfoArray(int paramInt)
  {
    return new ComponentUpdateInfo[paramInt];
  }

  public Object createFromParcel(Parcel paramParcel)
  {
    // Same result as createComponentUpdateInfo, typed as Object to match the raw Creator
    // interface.
    return createComponentUpdateInfo(paramParcel);
  }

  public Object[] newArray(int paramInt)
  {
    return newComponentUpdateInfoArray(paramInt);
  }
}
