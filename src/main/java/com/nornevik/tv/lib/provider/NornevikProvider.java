/*
 * Content provider over one SQLite database with four tables: album, timeline, timeline_loaded and
 * photo. Each table can be addressed as a whole or as one row by an appended id. query, insert,
 * update and delete match the URI and shift the match code right by 12 to index tableNames, and
 * row URIs get an _id filter. The database is opened lazily and shared in a static field by all
 * calls, including the static clearAllTables. Writes notify content observers, and applyBatch runs
 * a batch in one transaction followed by a single base-URI notification.
 */
package com.nornevik.tv.lib.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.nornevik.tv.lib.NornevikApplication2;

import java.util.ArrayList;

public class NornevikProvider extends ContentProvider {
	/**
	 * Indexed by match code >> 12: for example, 8193 >> 12 is 2, giving timeline_loaded. The low
	 * bit tells a table URI (0) from a row URI (1).
	 */
	private static final String[] tableNames = new String[] { "album", "timeline", "timeline_loaded", "photo" };
	/**
	 * Unmatched URIs yield NO_MATCH (-1). Each switch below sends that to its throwing default
	 * branch, so -1 >> 12 is never used as an index.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private static SQLiteDatabase database;

	static {
		uriMatcher.addURI("com.nornevik.tv.provider", "album", 0);
		uriMatcher.addURI("com.nornevik.tv.provider", "album/#", 1);
		uriMatcher.addURI("com.nornevik.tv.provider", "timeline", 4096);
		uriMatcher.addURI("com.nornevik.tv.provider", "timeline/#", 4097);
		uriMatcher.addURI("com.nornevik.tv.provider", "timeline_loaded", 8192);
		uriMatcher.addURI("com.nornevik.tv.provider", "timeline_loaded/#", 8193);
		uriMatcher.addURI("com.nornevik.tv.provider", "photo", 12288);
		uriMatcher.addURI("com.nornevik.tv.provider", "photo/#", 12289);
	}

	/**
	 * synchronized so concurrent first calls create only one helper and database; later calls
	 * return the cached instance.
	 */
	private static synchronized SQLiteDatabase openDatabase(Context context) {
		if (database != null)
			return database;
		ProviderDbHelper dbHelper = new ProviderDbHelper(context, "nornevik_tv.db");
		database = dbHelper.getWritableDatabase();
		return database;
	}

	/**
	 * tableId comes from ContentUris.parseId, so it is numeric. The caller's selection is wrapped
	 * in parentheses so an OR inside it cannot escape the id filter; id 5 with "name=?" gives
	 * "_id=5 AND (name=?)".
	 */
	private String buildIdSelection(String tableId, String selection) {
		StringBuilder where = new StringBuilder(256);
		where.append("_id=");
		where.append(tableId);
		if (selection != null) {
			where.append(" AND (");
			where.append(selection);
			where.append(')');
		}
		return where.toString();
	}

	/**
	 * Empties all four tables with direct SQL instead of delete, so no observers are notified.
	 */
	public static void clearAllTables() {
		SQLiteDatabase database = openDatabase(NornevikApplication2.getInstance().getApplicationContext());
		if (database != null) {
			database.execSQL("DELETE FROM timeline");
			database.execSQL("DELETE FROM timeline_loaded");
			database.execSQL("DELETE FROM album");
			database.execSQL("DELETE FROM photo");
		}
	}

	protected void notifyBaseUriChange() {
		Context context = getContext();
		ContentResolver resolver = context.getContentResolver();
		resolver.notifyChange(ProviderRecord.baseUri, null);
	}

	/**
	 * super.applyBatch runs each operation through insert, update or delete on this same static
	 * database. If any operation throws, setTransactionSuccessful is skipped and endTransaction
	 * rolls the whole batch back.
	 */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		SQLiteDatabase database = openDatabase(getContext());
		database.beginTransaction();
		ContentProviderResult[] results;
		try {
			results = super.applyBatch(operations);
			database.setTransactionSuccessful();
			notifyBaseUriChange();
		} finally {
			database.endTransaction();
		}
		return results;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		int code = uriMatcher.match(uri);
		int index = code >> 12;
		Context context = getContext();
		SQLiteDatabase database = openDatabase(context);
		switch (code) {
			case 0:
			case 4096:
			case 8192:
			case 12288:
				count = database.delete(tableNames[index], selection, selectionArgs);
				break;
			case 1:
			case 4097:
			case 8193:
			case 12289:
				String id = String.valueOf(ContentUris.parseId(uri));
				count = database.delete(tableNames[index], buildIdSelection(id, selection), selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Inside a transaction, such as applyBatch, the notification is skipped and left to the
		// batch's single notifyBaseUriChange.
		if (count > 0 && !database.inTransaction()) {
			// Path segment 0 is the table name, so deleting album/5 notifies the album table URI
			// rather than the row URI.
			String name = uri.getPathSegments().get(0);
			Uri tableUri = Uri.parse(ProviderRecord.baseUri + "/" + name);
			context.getContentResolver().notifyChange(tableUri, null);
		}

		return count;
	}

	@Override
	public String getType(Uri uri) {
		String ret = null;

		// Table URIs get a dir type and row URIs get an item type.
		switch (uriMatcher.match(uri)) {
			case 0:
				ret = "vnd.android.cursor.dir/album";
				break;
			case 1:
				ret = "vnd.android.cursor.item/album";
				break;
			case 4096:
				ret = "vnd.android.cursor.dir/timeline";
				break;
			case 4097:
				ret = "vnd.android.cursor.item/timeline";
				break;
			case 8192:
				ret = "vnd.android.cursor.dir/timeline_loaded";
				break;
			case 8193:
				ret = "vnd.android.cursor.item/timeline_loaded";
				break;
			case 12288:
				ret = "vnd.android.cursor.dir/photo";
				break;
			case 12289:
				ret = "vnd.android.cursor.item/photo";
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return ret;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int code = uriMatcher.match(uri);
		int index = code >> 12;
		Context context = getContext();
		SQLiteDatabase database = openDatabase(context);
		Uri rowUri = null;
		long id = 0L;
		// Only table URIs are accepted. SQLiteDatabase.insert returns -1 on failure, and that
		// value is what gets appended to the returned URI.
		switch (code) {
			case 0:
			case 4096:
			case 8192:
			case 12288:
				id = database.insert(tableNames[index], null, values);
				rowUri = ContentUris.withAppendedId(uri, id);
				// Unlike delete, this notification is sent even inside applyBatch.
				context.getContentResolver().notifyChange(uri, null);
				break;
			default:
				throw new IllegalArgumentException("Unknown URL " + uri);
		}

		return rowUri;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Cursors from every table watch the base URI, so a change signalled there, as applyBatch
		// does, reaches every open cursor.
		Uri notifyUri = ProviderRecord.baseUri;
		Cursor cursor = null;
		int code = uriMatcher.match(uri);
		int index = code >> 12;
		Context context = getContext();
		SQLiteDatabase database = openDatabase(context);
		switch (code) {
			case 0:
			case 4096:
			case 8192:
			case 12288:
				cursor = database.query(tableNames[index], projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 1:
			case 4097:
			case 8193:
			case 12289:
				String id = String.valueOf(ContentUris.parseId(uri));
				cursor = database.query(tableNames[index], projection, buildIdSelection(id, selection), selectionArgs, null, null, sortOrder);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}

		if (cursor != null && !isTemporary()) {
			ContentResolver cr = context.getContentResolver();
			cursor.setNotificationUri(cr, notifyUri);
		}

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = 0;
		int code = uriMatcher.match(uri);
		int index = code >> 12;
		Context context = getContext();
		SQLiteDatabase database = openDatabase(context);
		switch (code) {
			case 0:
			case 4096:
			case 8192:
			case 12288:
				count = database.update(tableNames[index], values, selection, selectionArgs);
				break;
			case 1:
			case 4097:
			case 8193:
			case 12289:
				String id = String.valueOf(ContentUris.parseId(uri));
				count = database.update(tableNames[index], values, buildIdSelection(id, selection), selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Notifies the URI as given, whether row or table, also inside a transaction.
		if (count > 0)
			context.getContentResolver().notifyChange(uri, null);

		return count;
	}
}
