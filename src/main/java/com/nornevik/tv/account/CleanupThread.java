/*
 * Runs a ThumbnailCache cleanup on its own thread, notifying start, clearing, then notifying
 * finish in that order.
 */
package com.nornevik.tv.account;

class CleanupThread extends Thread {
	final ThumbnailCache owner;

	/**
	 * Delete in background.
	 */
	CleanupThread(ThumbnailCache tc) {
		owner = tc;
	}

	@Override
	public void run() {
		owner.notifyStart();
		owner.clearCache();
		owner.notifyFinish();
	}
}
