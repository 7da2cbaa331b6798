/*
 * Reloads the albums without a refresh, first marking a cover-flow sync if a refresh is still
 * pending.
 */
package com.nornevik.tv.albums;

class ShowGridRunnable implements Runnable {
	final AlbumsLoadCallback callback;
	
	ShowGridRunnable(AlbumsLoadCallback cb) {
		callback = cb;
	}
	
	@Override
	public void run() {
		if (callback.fragment.pendingRefresh) {
			callback.fragment.pendingCoverFlowSync = true;
		}
		callback.fragment.loadAlbums(false);
	}
}
