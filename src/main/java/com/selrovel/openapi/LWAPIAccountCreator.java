/*
 * Parcelable creator for LWAPIAccount: it builds each object with the class's Parcel constructor
 * and allocates typed arrays of the given size.
 */
package com.selrovel.openapi;

import android.os.Parcel;
import android.os.Parcelable;

class LWAPIAccountCreator implements Parcelable.Creator<LWAPIAccount> {

	@Override
	public LWAPIAccount createFromParcel(Parcel source) {
		return new LWAPIAccount(source);
	}

	@Override
	public LWAPIAccount[] newArray(int size) {
		return new LWAPIAccount[size];
	}

}
