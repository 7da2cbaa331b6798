/*
 * Holds one row of the photo table and converts it to and from the provider. The type column
 * separates two kinds of rows. Type 1 is written by toAlbumPhotoValues and read by queryByAlbum;
 * type 2 is written by toStreamPhotoValues and read by queryByTime. Queries go through the
 * application's ContentResolver, and fromCursor fills the fields by column position in projection
 * order.
 */
package com.nornevik.tv.lib.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.nornevik.tv.lib.NornevikApplication2;

public class PhotoRecord extends ProviderRecord {
	public static final Uri photoUri = Uri.parse(baseUri + "/photo");
	public static final String[] projection = new String[] { "_id", "type", "size", "lasttime", "path", "gcid", "hostid", "albumid", "time" };
	private static String sortByLastTime = "lasttime COLLATE LOCALIZED desc ";
	public int type;
	public long size;
	public long lastTime;
	public String path;
	public String gcid;
	public int hostId;
	public long albumId;
	public String time;

	public PhotoRecord() {
		tableUri = photoUri;
	}

	/**
	 * An albumId of 0 or less drops the album filter and returns every row of the type. Both
	 * numbers are concatenated into the SQL, and results are ordered newest lasttime first.
	 */
	private static Cursor queryByTypeAndAlbum(int type, long albumId) {
		String selection = "type=" + type;
		if (albumId > 0L)
			selection = selection + " and albumid=" + albumId;
		ContentResolver contentResolver = NornevikApplication2.getInstance().getApplicationContext().getContentResolver();
		return contentResolver.query(photoUri, projection, selection, null, sortByLastTime);
	}

	/**
	 * time is bound as a parameter. A null or empty time matches all rows of the type, and no sort
	 * order is given.
	 */
	private static Cursor queryByTypeAndTime(int type, String time) {
		String selection = "type=" + type;
		String[] selectionArgs = null;
		if (!(TextUtils.isEmpty(time))) {
			selection = selection + " and time=?";
			selectionArgs = new String[] { time };
		}
		ContentResolver contentResolver = NornevikApplication2.getInstance().getApplicationContext().getContentResolver();
		return contentResolver.query(photoUri, projection, selection, selectionArgs, null);
	}

	public static Cursor queryByAlbum(long albumId) {
		return queryByTypeAndAlbum(1, albumId);
	}

	public static Cursor queryByTime(String time) {
		return queryByTypeAndTime(2, time);
	}

	public ContentValues toValues() {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("size", size);
		values.put("lasttime", lastTime);
		values.put("path", path);
		values.put("gcid", gcid);
		values.put("hostid", hostId);
		values.put("albumid", albumId);
		values.put("time", time);
		return values;
	}

	/**
	 * Returns null on any read error, without logging.
	 */
	public PhotoRecord fromCursor(Cursor cursor) {
		try {
			rowId = cursor.getLong(0);
			type = cursor.getInt(1);
			size = cursor.getLong(2);
			lastTime = cursor.getLong(3);
			path = cursor.getString(4);
			gcid = cursor.getString(5);
			hostId = cursor.getInt(6);
			albumId = cursor.getLong(7);
			time = cursor.getString(8);
			return this;
		} catch (Exception e) {
		}
		return null;
	}

	public ContentValues toAlbumPhotoValues() {
		// Sets the type field itself, so the record keeps type 1 after this call.
		type = 1;
		return toValues();
	}

	public ContentValues toStreamPhotoValues() {
		type = 2;
		return toValues();
	}
}
