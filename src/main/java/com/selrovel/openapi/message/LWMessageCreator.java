/*
 * Parcelable creator for LWMessage: it builds each object with the class's Parcel constructor and
 * allocates typed arrays of the given size.
 */
package com.selrovel.openapi.message;

import android.os.Parcel;
import android.os.Parcelable;

class LWMessageCreator implements Parcelable.Creator<LWMessage> {

	@Override
	public LWMessage createFromParcel(Parcel source) {
		return new LWMessage(source);
	}

	@Override
	public LWMessage[] newArray(int size) {
		return new LWMessage[size];
	}

}
