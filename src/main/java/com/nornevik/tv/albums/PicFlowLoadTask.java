/*
 * Queries the photo rows for one date key in the background. On the UI thread, it puts them into
 * the PicFlowManager cache under that key, closing any cursor it replaces, and refreshes the grid.
 * When the fragment is not visible or the result is empty, the cursor is closed instead of cached.
 * onPostExecute ends by removing the key from the fragment's running-task map.
 */
package com.nornevik.tv.albums;

import android.os.AsyncTask;

import com.nornevik.tv.activity.adapter.CursorEntry;
import com.nornevik.tv.activity.adapter.PicFlowManager;
import com.nornevik.tv.lib.provider.PhotoRecord;

class PicFlowLoadTask extends AsyncTask<String, Integer, CursorEntry> {
	final PicFlowFragment fragment;
	private String key;
	
	PicFlowLoadTask(PicFlowFragment f) {
		fragment = f;
	}
	
	@Override
	protected CursorEntry doInBackground(String... params) {
		key = params[0];
		final CursorEntry entry = new CursorEntry();
        entry.cursor = PhotoRecord.queryByTime(key);
		entry.name = key; //key
        return entry;
	}
	
	@Override
	protected void onPostExecute(CursorEntry entry) {
		if(fragment.visible) {
			if (entry != null && entry.cursor != null && entry.cursor.getCount() > 0) {
				if (PicFlowManager.getInstance().getCache().containsKey(entry.name)) {
					final CursorEntry oldEntry = (CursorEntry) PicFlowManager.getInstance().getCache().get(entry.name);
					if(oldEntry != null && oldEntry.cursor != null) {
						oldEntry.cursor.close();
						oldEntry.cursor = null;
					}
					PicFlowManager.getInstance().getCache().put(entry.name, entry);
				} else {
					PicFlowManager.getInstance().getCache().put(entry.name, entry);
				}
				fragment.gridAdapter.notifyDataSetChanged();
			} else {
				if (entry != null && entry.cursor != null) {
					entry.cursor.close();
				}
			}
		} else {
			if(entry != null && entry.cursor != null) {
				entry.cursor.close();
			}
		}
		fragment.loadingTasks.remove(key);
	}
}
