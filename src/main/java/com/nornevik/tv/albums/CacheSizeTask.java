/*
 * Measures the thumbnail cache off the UI thread for SettingFragment, creating the fragment's
 * shared cacheManager if needed, then hands the size to showCacheSize on the UI thread.
 */
package com.nornevik.tv.albums;

import android.os.AsyncTask;

import com.nornevik.tv.account.ThumbnailCache;

class CacheSizeTask extends AsyncTask<Void, Void, Long> {
	final SettingFragment owner;

	CacheSizeTask(SettingFragment owner) {
		this.owner = owner;
	}

	@Override
	protected Long doInBackground(Void... params) {
		if (owner.cacheManager == null) {
			owner.cacheManager = new ThumbnailCache(
					new ClearCacheCallback(owner));
		}
		// The total is set to 0 right before the size is read.
		owner.cacheManager.setTotalSize(0L);
		return owner.cacheManager.getCacheSize();
	}

	@Override
	protected void onPostExecute(Long result) {
		owner.showCacheSize(result);
		super.onPostExecute(result);
	}
}
