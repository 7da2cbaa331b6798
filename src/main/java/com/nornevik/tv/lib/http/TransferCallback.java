/*
 * Receives a transfer's start, its total size, and the bytes transferred along with a progress
 * value.
 */
package com.nornevik.tv.lib.http;

public abstract interface TransferCallback {
	public abstract void onStarted();

	public abstract void onTotalSize(long totalSize);

	public abstract void onProgress(long transferred, int progress);
}
