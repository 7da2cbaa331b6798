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
	 * Column order here fixes the indexes that fromCursor reads by position. Keep the two in step.
	 */
	public static final String[] projection = new String[] { "_id", "albumid", "name", "count", "lasttime", "cover1", "cover2", "cover3", "isshare", "sharekey", "sharetime" };

	public long albumId;
	public String name;
	public int count;
	public long lastTime;
	public ArrayList coverRefs;
	public String[] covers;
	public boolean shared;
	public String shareKey;
	public long shareTime;

	public AlbumRecord() {
		tableUri = albumUri;
	}

	/**
	 * Expects at least three comma-separated fields with an integer third field, the form
	 * formatCover writes. Fewer fields or a non-number throws.
	 */
	public static PhotoInfo parseCover(String cover) {
		String[] strArr = CommonUtil.splitCommaList(cover);
		PhotoInfo photoRef = new PhotoInfo();
		photoRef.setTitle(strArr[0]);
		photoRef.setSummary(strArr[1]);
		photoRef.setCount(Integer.parseInt(strArr[2]));
		return photoRef;
	}

	public static String formatCover(PhotoInfo coverRef) {
		String str = coverRef.getTitle() + "," + coverRef.getSummary() + "," + coverRef.getCount();
		return str;
	}

	/**
	 * Lists only albums with count > 0, newest album id first.
	 */
	public static Cursor queryAll() {
		ContentResolver contentResolver = NornevikApplication2.getInstance().getApplicationContext().getContentResolver();
		Uri uri = albumUri;
		String[] strArr = projection;
		String str1 = "count>0";
		String str2 = "albumid COLLATE LOCALIZED desc ";
		Cursor cursor = contentResolver.query(uri, strArr, str1, null, str2);
		return cursor;
	}

	/**
	 * coverRefs must be non-null and hold at most three entries. Extra entries overflow the three
	 * cover slots. Unused slots are stored as "".
	 */
	public ContentValues toValues() {
		covers = new String[] { "", "", "" };
		int i = 0;
		int j = coverRefs.size();
		while (true) {
			if (i < j) {
				covers[i] = formatCover((PhotoInfo) coverRefs.get(i));
				i++;
				continue;
			}
			ContentValues values = new ContentValues();
			values.put("albumid", Long.valueOf(albumId));
			values.put("name", name);
			values.put("count", Integer.valueOf(count));
			values.put("lasttime", Long.valueOf(lastTime));
			values.put("cover1", covers[0]);
			values.put("cover2", covers[1]);
			values.put("cover3", covers[2]);
			// The boolean is stored as an integer, which is why fromCursor tests for 1.
			values.put("isshare", Boolean.valueOf(shared));
			values.put("sharekey", shareKey);
			values.put("sharetime", Long.valueOf(shareTime));
			return values;
		}
	}

	public AlbumRecord fromCursor(Cursor cursor) {
		String[] array;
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
			coverRefs = new ArrayList();
			array = covers;
			for (String cover : array) {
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
