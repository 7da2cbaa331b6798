/*
 * Parcelable record describing one update check, with its component entries kept as a list.
 * writeToParcel and readFromParcel use the same fixed order: mandatory flag byte, type byte,
 * version, url, md5, size, releaseNote, date, hasUpdate flag byte, then the typed component list.
 * Any field added or moved in one method must be mirrored in the other, or every later field is
 * read wrong. CREATOR rebuilds an instance with the no-argument constructor followed by
 * readFromParcel.
 */
package com.yunos.osupdate.check;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UpdateInfo implements Parcelable {

	  private String version;
	  /**
	   * Raw list of ComponentUpdateInfo entries, read and written with
	   * ComponentUpdateInfo.CREATOR.
	   */
	  private List components;
	  private boolean mandatory;
	  private String url;
	  private String date;
	  private byte type;
	  private int size;
	  private String md5;
	  private String releaseNote;
	  private boolean hasUpdate;
	  
	  public UpdateInfo() {
		  mandatory = false;
		  type = 0;
		  hasUpdate = false;
	    // Starts as an empty list so readTypedList has a list to fill.
	    components = new ArrayList();
	  }
	  
	  public void readFromParcel(Parcel paramParcel) {
		boolean bool;
	    
		// Only a byte equal to 1 reads as true. Any other value, including 0, reads as false.
		if (paramParcel.readByte() == 1) {
			bool = true;
		} else {
			bool = false;
		}
		
		mandatory = bool;
	    // Read as the second byte, right after the mandatory flag, matching the write order.
	    type = paramParcel.readByte();
	    version = paramParcel.readString();
	    url = paramParcel.readString();
	    md5 = paramParcel.readString();
	    size = paramParcel.readInt();
	    releaseNote = paramParcel.readString();
	    date = paramParcel.readString();
	      
	    // Same decoding as the mandatory flag: 1 is true, anything else is false.
	    if (paramParcel.readByte() == 1) {
	    	  bool = true;
	    } else {
	    	  bool = false;
	    }
	    
	    hasUpdate = bool;
	    // Last in the parcel. Entries are rebuilt with the component creator into the existing
	    // list.
	    paramParcel.readTypedList(components, ComponentUpdateInfo.CREATOR);
	    return;
	  }

	  /**
	   * Returns 0: the parcel carries only plain values, with no file descriptors.
	   */
	  public int describeContents() {
		  return 0;
	  }
	    
	  public void writeToParcel(Parcel paramParcel, int paramInt) {
		  // Booleans are written as one byte each: 1 for true, 0 for false.
		  paramParcel.writeByte((byte)(mandatory?1:0));
		  paramParcel.writeByte(type);
		  paramParcel.writeString(version);
		  paramParcel.writeString(url);
		  paramParcel.writeString(md5);
		  paramParcel.writeInt(size);
		  paramParcel.writeString(releaseNote);
		  paramParcel.writeString(date);
		  paramParcel.writeByte((byte)(!hasUpdate?0:1));
		  // writeTypedList writes each component through its own writeToParcel, after every scalar
		  // field.
		  paramParcel.writeTypedList(components);
	  }

	  /**
	   * Raw-typed creator that fills a new instance through readFromParcel.
	   */
	  public static final Parcelable.Creator CREATOR = new UpdateInfoCreator();    
}
