/*
 * Builds a photo file entry from a database cursor by copying fields out of a PhotoRecord, and
 * adds a display time string that toString shows with the inherited file fields.
 */
package com.nornevik.tv.activity.adapter;

import android.database.Cursor;

import com.nornevik.tv.event.FileInfo;
import com.nornevik.tv.lib.provider.PhotoRecord;

import java.io.Serializable;

public class PicFileInfo extends FileInfo implements Serializable{

	public String displayTime; 
	
	public PicFileInfo(){
		// This constructor gives every instance a display type of 3.
		displayType = 3;
	}
	
	/**
	 * Returns null for a null cursor; otherwise reads the cursor's current row, so the caller must
	 * move the cursor to the wanted row first.
	 */
	public static PicFileInfo fromCursor(Cursor cursor){
		PicFileInfo fileInfo = new PicFileInfo();
		if(cursor == null){
			return null;
		}
		PhotoRecord photoRecord = new PhotoRecord();
		photoRecord.fromCursor(cursor);
		if(photoRecord != null){
			fileInfo.gcid = photoRecord.gcid;
			// The record's row id is stored as modified, and its time string becomes displayTime.
			fileInfo.modified = photoRecord.rowId;
			fileInfo.displayTime = photoRecord.time;
			fileInfo.path = photoRecord.path;
			fileInfo.size = photoRecord.size;
			fileInfo.hostId = photoRecord.hostId;
		}
		return fileInfo;
	}
	
	
	@Override
	public String toString() {
		return "FileInfo [displayTime=" + displayTime + ", fileName=" + name
				+ ", fileSize=" + size + ", filePath=" + path + ", dbId="
				+ modified + ", IsDir=" + selected + ", modifiedDate="
				+ timestamp + ", gcid=" + gcid + ", hostId=" + hostId
				+ ", type=" + displayType + ", dirType=" + dirType + "]";
	}
}
