/*
 * Shared base for provider row records: the provider's content root, a row id starting at -1, and
 * each subclass's table URI.
 */
package com.nornevik.tv.lib.provider;

import android.net.Uri;

public abstract class ProviderRecord {
	public static final Uri baseUri = Uri.parse("content://com.nornevik.tv.provider");
	private static final String[] countProjection = new String[] { "count(*)" };
	private Uri cachedUri = null;
	public long rowId = -1L;
	public Uri tableUri;
}
