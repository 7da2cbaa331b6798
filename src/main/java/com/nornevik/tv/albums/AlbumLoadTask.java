/*
 * Queries all album records in the background and gives the cursor to both of the fragment's album
 * adapters on the UI thread. A refresh then asks the server for the album list.
 */
package com.nornevik.tv.albums;

import android.database.Cursor;
import android.os.AsyncTask;

import com.nornevik.tv.lib.provider.AlbumRecord;

class AlbumLoadTask extends AsyncTask<Boolean, Void, Cursor>{
	
	final AlbumsFragment fragment;
	private boolean refreshing;
	
	AlbumLoadTask(AlbumsFragment f) {
		fragment = f;
	}
	
	protected Cursor loadCursor(Boolean... refresh) {
		// Only the first argument is read, so the task must be started with at least one Boolean.
		refreshing = refresh[0];
		return AlbumRecord.queryAll();
	}

	protected void showCursor(Cursor cur) {
		if (cur.getCount() == 0) {
			fragment.gridAdapter.changeCursor(cur);
			fragment.coverFlowAdapter.changeCursor(cur);
			if (refreshing) {
				fragment.updateView(false);
			} else {
				fragment.updateView(true);
			}
		} else {
			fragment.gridAdapter.changeCursor(cur);
			fragment.coverFlowAdapter.changeCursor(cur);
			fragment.updateView(true);
			// A saved grid position is restored only when it is nonzero and below the new row
			// count, and then cleared; savedPosition 12 with 10 rows is kept for a later load.
			if(fragment.savedPosition != 0 && fragment.savedPosition < cur.getCount()) {
				fragment.gridView.setSelection(fragment.savedPosition);
				fragment.savedPosition = 0;
			}
		}
		// A refresh asks the server for the album list; a plain load only clears the paused
		// flag.
		if (refreshing) {
			fragment.requestAlbumList();
		} else {
			fragment.paused = false;
		}
	}
	
	@Override
	protected Cursor doInBackground(Boolean... refresh) {
		return loadCursor(refresh);
	}

	@Override
	protected void onPostExecute(Cursor cur) {
		showCursor(cur);
	}
}
