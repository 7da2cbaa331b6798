/*
 * Runs the album fragment's updateView(true); it is posted to the UI thread after a failed load.
 */
package com.nornevik.tv.albums;

class ReloadRunnable implements Runnable {
	final AlbumsLoadCallback callback;
	
	ReloadRunnable(AlbumsLoadCallback cb) {
		callback = cb;
	}
	
	@Override
	public void run() {
		callback.fragment.updateView(true);
	}
}
