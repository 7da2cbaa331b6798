/*
 * Queues one thumbnail request per ImageView and fills each from a cached IconLoader keyed by gcid
 * plus size code. request tries the cache at once; on a miss it stores the request and posts a
 * load message, and the handler then creates and wakes a FileIconThread. Each done message sweeps
 * the stored requests and retries a loader up to a limit before reporting failure. Download
 * results from ThumbnailManager reset or complete loaders and restart the same cycle.
 */
package com.nornevik.tv.event;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.nornevik.tv.cache.BitmapCache;
import com.nornevik.tv.lib.thumbnail.ThumbnailManager;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class ThumbnailRequestQueue implements Handler.Callback,
		com.nornevik.tv.lib.thumbnail.ThumbnailListener {
	/**
	 * Loaders are keyed by key(), and an entry stays until its view is cancelled.
	 */
	final ConcurrentHashMap loaders = new ConcurrentHashMap();
	/**
	 * Holds at most one pending request per view; a new request for the same view replaces the old
	 * one.
	 */
	final ConcurrentHashMap<ImageView, ImageRequest> requests = new ConcurrentHashMap<ImageView, ImageRequest>();
	final Handler handler = new Handler(this);
	final static int MESSAGE_LOAD_FILE_ICON = 1;
	final static int MESSAGE_FILE_ICON_DONE = 2;
	/**
	 * With this limit, dispatchRequests handles 51 entries per message before posting another done
	 * message.
	 */
	final static int MAX_STEPS = 50;
	final Context context;
	static BitmapCache bitmapCache;
	private FileIconThread iconThread;
	private boolean stopped;
	private ThumbnailCallback callback;
	private boolean scheduled;

	public ThumbnailRequestQueue(Context context, ThumbnailCallback callback) {
		this.context = context;
		this.callback = callback;
		bitmapCache = BitmapCache.getInstance();
	}

	// Maps a thumbnail size to the code used in cache keys
	int sizeCode(int size) {
		int code = 8;
		switch (size) {
		case 2:
			code = 3;
			break;
		case 3:
		case 4:
			code = 9;
			break;
		}
		return code;
	}

	final IconLoader getLoader(String hash, int size, FileType sub) {
		String key = key(hash, size, sub);
		return (IconLoader)this.loaders.get(key);
	}

	/**
	 * On a first miss this only registers a new loader; a hit needs an existing loader with status
	 * 2 and content that loadInto can show.
	 */
	private boolean tryLoadCached(ImageView view, String path, int size, FileType sub) {
		IconLoader loader;
		String key;
		boolean ret = false;
		loader = getLoader(path, size, sub);
		if (loader == null) {
			key = key(path, size, sub);
			loader = IconLoader.create(sub, key);
			if (loader != null) {
				this.loaders.put(key, loader);
			}
		} else if (loader.status == 2) {
			if (!loader.isEmpty()) {
				if (loader.loadInto(view)) {
					ret = true;
				}
			}
		}
		return ret;
	}

	final String key(String hash, int size, FileType type) {
		// The type is not part of the key, and sizes 0 and 1 both map to 8, so they share a
		// loader; for example, hash "abc" with size 2 gives "abc3".
		String ret = hash + sizeCode(size);
		return ret;
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean ret = true;
		switch (msg.what) {
		case MESSAGE_LOAD_FILE_ICON:
			scheduled = false;
			if (!stopped) {
				if (iconThread == null) {
					iconThread = new FileIconThread(this);
					iconThread.start();
				}
				iconThread.requestLoad();
			}
			break;
		case MESSAGE_FILE_ICON_DONE:
			if (!stopped) {
				dispatchRequests();
			}
			break;
		default:
			ret = false;
		}
		return ret;
	}

	final void scheduleLoad() {
		// The flag folds repeated calls into one pending load message until that message is
		// handled.
		if (scheduled) {
			return;
		}
		scheduled = true;
		handler.removeMessages(MESSAGE_LOAD_FILE_ICON);
		handler.sendEmptyMessage(MESSAGE_LOAD_FILE_ICON);
	}

	private void dispatchRequests() {
		int steps = 0;
		Iterator iterator = requests.keySet().iterator();
		while(iterator.hasNext()) {
			// Handle a batch at a time and continue in a new message
			if (steps > MAX_STEPS) {
				handler.removeMessages(MESSAGE_FILE_ICON_DONE);
				handler.sendEmptyMessage(MESSAGE_FILE_ICON_DONE);
				break;
			}
			steps ++;
			ImageView view = (ImageView) iterator.next();
			ImageRequest req = requests.get(view);
			if (tryLoadCached(view, req.gcid, req.size, req.type)) {
				iterator.remove();
				callback.onLoaded(view, req);
			} else {
				IconLoader loader = getLoader(req.gcid, req.size, req.type);
				// A loader back at status 2 without showable content is reset to 0 and retried;
				// once retryCount exceeds 2, the view fails and is cancelled.
				if (loader != null && loader.status == 2) {
					if (loader.retryCount > 2) {
						callback.onFailed(view, req);
						cancel(view);
					} else {
						loader.retryCount ++ ;
						loader.status = 0;
					}
				}
			}
		}

		if (!requests.isEmpty()) {
			scheduleLoad();
		}
	}

	/**
	 * Returns the _id of the first external media row whose _data equals hash, or 0 when no row
	 * matches or the query returns no cursor.
	 */
	public long getMediaId(String hash, boolean isVideo) {
		long ret= 0;
		Uri baseUri;
		if (isVideo) {
			baseUri = MediaStore.Video.Media.getContentUri("external");
		} else {
			baseUri = MediaStore.Images.Media.getContentUri("external");
		}
		String[] selection = {hash};
		String[] columns = {"_id", "_data"};
		String whereClause = "_data=?";
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(baseUri, columns, whereClause, selection, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ret = cursor.getLong(0);
				break;
			}
			cursor.close();
		}
		return ret;
	}

	public void clear() {
		requests.clear();
		ThumbnailManager.getInstance().stopAll();
	}

	public void cancel(ImageView imageView) {
		if (imageView != null) {
			ImageRequest req = requests.get(imageView);
			if (req != null) {
				requests.remove(imageView);
				// Removing the loader and the ThumbnailManager entry makes a later request for the
				// same gcid start from scratch.
				loaders.remove(key(req.gcid, req.size, req.type));
				ThumbnailManager.getInstance().removeThumbnail(req.gcid, sizeCode(req.size));
			}
		}
	}

	@Override
	public void onDownloadFinished(boolean status, String cachePath) {
		// cachePath is used as the loader key as is; a true status resets the loader to 0, counts
		// a retry and schedules a load, while false sets status 2 and triggers a sweep.
		if (cachePath != null) {
			IconLoader loader;
			loader = (IconLoader) loaders.get(cachePath);
			if (loader != null) {
				if (status) {
					loader.status = 0;
					loader.retryCount += 1;
					scheduleLoad();
				} else {
					loader.status = 2;
					handler.removeMessages(MESSAGE_FILE_ICON_DONE);
					handler.sendEmptyMessage(MESSAGE_FILE_ICON_DONE);
				}
			}
		}
	}

	public boolean request(ImageView view, String path, long modified, int size,
			String gcid, FileType subType, int status) {
		boolean ret;
		// The cache is looked up by the gcid, not by the path.
		ret = tryLoadCached(view, gcid, size, subType);
		// A hit leaves no request stored for the view; a miss stores one, passing modified as the
		// id and the last argument as memberId.
		if (ret) {
			requests.remove(view);
		} else {
			ImageRequest req = new ImageRequest(path, modified, size, gcid, subType, status);
			requests.put(view, req);
			if (!stopped) {
				scheduleLoad();
			}
		}
		return ret;
	}

}
