/*
 * Holds one row of the timeline_loaded table, a time key with its last update time, and reads or
 * writes it through the provider. queryByTime selects by time, or returns all rows when time is
 * null or empty. fromCursor reads the two columns in projection order.
 */
package com.nornevik.tv.lib.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.log.Logger;

public class TimelineLoadedRecord extends ProviderRecord {
	public static final Uri timelineLoadedUri = Uri.parse(baseUri + "/timeline_loaded");
	/**
	 * No _id column is read, so rowId keeps its starting value of -1 on records filled by
	 * fromCursor.
	 */
	public static final String[] projection = new String[] { "time", "lasttime" };
	public String time;// 时间轴
	public long lastTime;// 最后更新时间

	public TimelineLoadedRecord() {
		tableUri = timelineLoadedUri;
	}

	public static Cursor queryByTime(String time) {
		String selection = null;
		String[] selectionArgs = null;
		if (!(TextUtils.isEmpty(time))) {
			selection = "time=?";
			selectionArgs = new String[] { time };
		}
		Context context = NornevikApplication2.getInstance().getApplicationContext();
		ContentResolver contentResolver = context.getContentResolver();
		return contentResolver.query(timelineLoadedUri, projection, selection, selectionArgs, null);
	}

	public ContentValues toValues() {
		ContentValues values = new ContentValues();
		values.put("time", time);
		values.put("lasttime", lastTime);
		return values;
	}

	/**
	 * Logs the error and returns null if either column cannot be read.
	 */
	public TimelineLoadedRecord fromCursor(Cursor cursor) {
		try {
			time = cursor.getString(0);
			lastTime = cursor.getLong(1);
			return this;
		} catch (Exception e) {
			Logger.error("NornevikContent", "Loaded error: ", e);
		}
		return null;
	}
}
