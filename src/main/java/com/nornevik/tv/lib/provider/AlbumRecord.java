/*
 * Holds one row of the album table and converts it to and from the provider. toValues builds
 * ContentValues for writes, and fromCursor fills the fields from a cursor row read with the shared
 * projection. Up to three cover photos are kept twice: as PhotoInfo objects in coverRefs and as
 * comma-joined strings in covers. parseCover and formatCover convert between the two forms, and
 * queryAll reads albums through the application's ContentResolver.
 */
package com.nornevik.tv.lib.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.launch.CommonUtil;
import com.nornevik.tv.lib.login.PhotoInfo;

import java.util.ArrayList;

public class AlbumRecord extends ProviderRecord {
	public static final Uri albumUri = Uri.parse(baseUri + "/album");
	/**
	 * Column order matters because fromCursor reads by position: index 0 is _id and index 10 is
	 * sharetime.
	 */
	public static final String[] projection = new String[] { "_id", "albumid", "name", "count", "lasttime", "cover1", "cover2", "cover3", "isshare", "sharekey", "sharetime" };

	public long albumId;
	public String name;
	public int count;
	public long lastTime;
	public ArrayList<PhotoInfo> coverRefs;
	public String[] covers;
	public boolean shared;
	public String shareKey;
	public long shareTime;

	public AlbumRecord() {
		tableUri = albumUri;
	}

	/**
	 * Expects at least three comma-separated fields with an integer third field. For example,
	 * "t,s,4" gives title t, summary s and count 4. Fewer fields or a non-numeric count throws.
	 */
	public static PhotoInfo parseCover(String cover) {
		String[] fields = CommonUtil.splitCommaList(cover);
		PhotoInfo photoRef = new PhotoInfo();
		photoRef.setTitle(fields[0]);
		photoRef.setSummary(fields[1]);
		photoRef.setCount(Integer.parseInt(fields[2]));
		return photoRef;
	}

	public static String formatCover(PhotoInfo coverRef) {
		return coverRef.getTitle() + "," + coverRef.getSummary() + "," + coverRef.getCount();
	}

	public static Cursor queryAll() {
		ContentResolver contentResolver = NornevikApplication2.getInstance().getApplicationContext().getContentResolver();
		// Only albums with a positive count are returned, highest albumid first.
		return contentResolver.query(albumUri, projection, "count>0", null, "albumid COLLATE LOCALIZED desc ");
	}

	/**
	 * coverRefs must be set and hold at most three entries, since covers has three slots. Unused
	 * slots are stored as empty strings, and covers is rebuilt as a side effect.
	 */
	public ContentValues toValues() {
		covers = new String[] { "", "", "" };
		for (int i = 0; i < coverRefs.size(); i++) {
			covers[i] = formatCover(coverRefs.get(i));
		}
		ContentValues values = new ContentValues();
		values.put("albumid", albumId);
		values.put("name", name);
		values.put("count", count);
		values.put("lasttime", lastTime);
		values.put("cover1", covers[0]);
		values.put("cover2", covers[1]);
		values.put("cover3", covers[2]);
		values.put("isshare", shared);
		values.put("sharekey", shareKey);
		values.put("sharetime", shareTime);
		return values;
	}

	/**
	 * The cursor must sit on a row read with projection. Any exception, such as one from a
	 * malformed cover string, is logged and gives null instead of this. Empty cover columns are
	 * skipped.
	 */
	public AlbumRecord fromCursor(Cursor cursor) {
		try {

			covers = new String[] { "", "", "" };
			rowId = cursor.getLong(0);
			albumId = cursor.getLong(1);
			name = cursor.getString(2);
			count = cursor.getInt(3);
			lastTime = cursor.getLong(4);
			covers[0] = cursor.getString(5);
			covers[1] = cursor.getString(6);
			covers[2] = cursor.getString(7);
			shared = cursor.getInt(8) == 1;
			shareKey = cursor.getString(9);
			shareTime = cursor.getLong(10);
			coverRefs = new ArrayList<PhotoInfo>();
			for (String cover : covers) {
				if (!TextUtils.isEmpty(cover))
					coverRefs.add(parseCover(cover));
			}
			return this;
		} catch (Exception e) {
			Logger.error("NornevikContent", "Album restore error: ", e);
		}
		return null;
	}
}
