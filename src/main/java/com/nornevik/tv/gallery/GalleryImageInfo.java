/*
 * Holds one gallery photo's fields on top of FileInfo and carries them through a Parcel. A
 * provider PhotoRecord is turned into an instance by fromPhotoRecord, and withType derives a copy
 * with another display type. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.nornevik.tv.gallery;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornevik.tv.event.FileInfo;
import com.nornevik.tv.lib.provider.PhotoRecord;

class GalleryImageInfo extends FileInfo implements Parcelable {
	public static final Parcelable.Creator CREATOR = new GalleryImageInfoCreator();
	
	public GalleryImageInfo() {
		this.displayType = 3;
	}

	/**
	 * Reads the same eight fields in the same order writeToParcel writes them; changing one order
	 * without the other shifts every later field.
	 */
	GalleryImageInfo(Parcel parcel) {
		this.name = parcel.readString();
		this.size = parcel.readLong();
		this.path = parcel.readString();
		this.modified = parcel.readLong();
		this.timestamp = parcel.readLong();
		this.gcid = parcel.readString();
		this.hostId = parcel.readInt();
		this.displayType = parcel.readInt();
	}

	public static GalleryImageInfo fromPhotoRecord(PhotoRecord record) {
		GalleryImageInfo info;
		// A null record gives null rather than an empty instance, so callers must check.
		if (record == null) {
			info = null;
		} else {
			info = new GalleryImageInfo();
			// The record's row id is kept in modified, which withType later builds on.
			info.modified = record.rowId;
			info.path = record.path;
			info.gcid = record.gcid;
			info.timestamp = record.lastTime;
			info.hostId = record.hostId;
		}
		return info;
	}
	
	public GalleryImageInfo withType(int displayType) {
		GalleryImageInfo info = new GalleryImageInfo();
		info.displayType = displayType;
		// Folds the current time into modified; at 1000 ms with modified 5 the copy gets 1000005.
		// Name and size are not copied.
		info.modified = System.currentTimeMillis() * 1000 + this.modified;
		info.path = this.path;
		info.gcid = this.gcid;
		info.timestamp = this.timestamp;
		info.hostId = this.hostId;
		return info;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeLong(this.size);
		dest.writeString(this.path);
		dest.writeLong(this.modified);
		dest.writeLong(this.timestamp);
		dest.writeString(this.gcid);
		dest.writeInt(this.hostId);
		dest.writeInt(this.displayType);
	}
}
