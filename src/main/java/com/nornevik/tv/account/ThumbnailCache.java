/*
 * Measures and deletes the .thumbnail folder under the logged-in user's directory. start launches
 * a CleanupThread, which calls notifyStart, clearCache and notifyFinish, so listener callbacks
 * arrive on that thread. Deletion checks the cancelled flag between entries and can stop part-way.
 * computeSize accumulates into the totalSize field, which setTotalSize resets.
 */
package com.nornevik.tv.account;

import com.nornevik.tv.lib.SessionManager;

import java.io.File;

public class ThumbnailCache {
	private Thread worker;
	private CacheListener listener;
	/**
	 * Fixed when the cache is constructed, from the user current at that time.
	 */
	private String cacheDir;
	private long totalSize;
	private boolean cancelled;

	public ThumbnailCache(CacheListener callback) {
		listener = callback;
		String dir = SessionManager.getInstance().getUser().getRefreshToken();
		cacheDir = dir + File.separator + ".thumbnail";
	}

	/**
	 * Picks the largest unit the size reaches; MB and KB drop the decimal above 100. 1536 gives
	 * "1.5 KB", 150 * 1024 * 1024 gives "150 MB". Formatting uses the default locale.
	 */
	public static String formatSize(long size) {
		final long M = 1024 * 1024;
		final long G = M * 1024;
		final long T = G * 1024;

		if (size >= T) {
			float value = (float) size / T;
			return String.format("%.1f TB", value);
		}

		if (size >= G) {
			float value = (float) size / G;
			return String.format("%.1f GB", value);
		}

		if (size >= M) {
			float value = (float) size / M;
			return String.format(value > 100 ? "%.0f MB" : "%.1f MB", value);
		}

		if (size >= 1024) {
			float value = (float) size / 1024;
			return String.format(value > 100 ? "%.0f KB" : "%.1f KB", value);
		}
		return String.format("%d B", size);
	}

	/**
	 * Adds file lengths to the totalSize field rather than through return values, so nested calls
	 * share one total; call setTotalSize(0) first for a fresh count. A path that is not a listable
	 * directory returns 0.
	 */
	long computeSize(File file) {
		if (file == null || !file.exists()) {
			return 0l;
		}

		File[] list = file.listFiles();
		if (list != null) {
			for (File item : list) {
				if (item.isDirectory()) {
					computeSize(item);
				} else {
					totalSize += item.length();
				}
			}
		} else {
			return 0l;
		}

		return totalSize;
	}

	/**
	 * Clears cancelled before starting so an earlier cancel does not stop this run.
	 */
	public void start() {
		cancelled = false;
		worker = new CleanupThread(this);
		worker.start();
	}

	public void setTotalSize(long size) {
		totalSize = size;
	}

	/**
	 * Deletes everything beneath path depth-first, removing each subdirectory after emptying it,
	 * but leaves path itself in place.
	 */
	void clearDirectory(String path) {
		if (cancelled) {
			return;
		}

		File file = new File(path);
		if (file == null || !file.exists()) {
			return;
		}

		File[] list = file.listFiles();
		if (list != null) {
			for (File item : list) {
				if (item == null) {
					continue;
				}
				if (cancelled) {
					break;
				}

				if (item.isDirectory()) {
					clearDirectory(item.getAbsolutePath());
					deleteFile(item);
				} else {
					deleteFile(item);
				}
			}
		}
	}

	void clearCache() {
		clearDirectory(cacheDir);
	}

	void deleteFile(File file) {
		file.delete();
	}

	public long getCacheSize() {
		return computeSize(new File(cacheDir));
	}

	void notifyStart() {
		if (listener != null) {
			listener.onCleanStart();
		}
	}

	void notifyFinish() {
		if (listener != null) {
			listener.onCleanFinish();
		}
	}
}
