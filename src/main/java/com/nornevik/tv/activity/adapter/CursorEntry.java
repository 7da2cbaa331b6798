/*
 * Pairs a cursor with a name; the adapter's cache stores these by year-plus-month key.
 */
package com.nornevik.tv.activity.adapter;

import android.database.Cursor;

public class CursorEntry {
	public Cursor cursor;
	public String name;
}
