/*
 * Singleton that puts file icons and thumbnails into ImageViews. display sets a placeholder icon
 * from the FileInfo, then for apk, picture and video files hands the view to a
 * ThumbnailRequestQueue, which calls back onLoaded or onFailed. Views waiting while a listener is
 * set sit in the static pendingViews map until either outcome removes them. The queue is
 * registered with ThumbnailManager once, when the instance is built.
 */
package com.nornevik.tv.event;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nornevik.tv.NornevikApplication;
import com.nornevik.tv.R;
import com.nornevik.tv.account.FileTypeIcons;
import com.nornevik.tv.lib.thumbnail.ThumbnailManager;

import java.util.HashMap;

public class ThumbnailLoader implements ThumbnailCallback {
	private static final String TAG = ThumbnailLoader.class.getSimpleName();
	private static ThumbnailLoader instance;
	/**
	 * Maps a waiting ImageView to its progress view, which may be null; entries are added only
	 * while a listener is set.
	 */
	private static HashMap pendingViews = new HashMap();
	private ThumbnailListener listener;
	private ThumbnailRequestQueue loader;

	private ThumbnailLoader() {
		Context context = NornevikApplication.getInstance().getApplicationContext();
		loader = new ThumbnailRequestQueue(context, this);
		ThumbnailManager.getInstance().addListener(loader);
	}

	/**
	 * Synchronized so that concurrent first calls build only one loader and register only one
	 * queue.
	 */
	public synchronized static ThumbnailLoader getInstance() {
		if (instance == null) {
			instance = new ThumbnailLoader();
		}
		return instance;
	}

	private void notifyListener(ImageView view, long id) {
		pendingViews.remove(view);
		if (listener != null) {
			listener.onLoaded(view, id);
		}
	}

	public void cancel(ImageView view) {
		loader.cancel(view);
	}

	@Override
	public void onLoaded(ImageView view, ImageRequest req) {
		// A progress view found in the map is made visible when the thumbnail arrives, matching
		// the synchronous hit case in display.
		ImageView progressView = (ImageView) pendingViews.get(view);
		if (progressView != null) {
			progressView.setVisibility(View.VISIBLE);
		}
		notifyListener(view, req.id);
	}

	public void setListener(ThumbnailListener listener) {
		this.listener = listener;
	}

	/**
	 * Uses path as the file name and, when gcid is null, as the cache path. For each row,
	 * the display type selects the layout mode that is passed on as the request size.
	 */
	public void display(FileInfo info, ImageView imageView,
			ImageView progressView) {
		String path = info.path;
		long modified = info.modified;
		int displayType = info.displayType;
		String gcid;
		if (info.gcid == null) {
			gcid = info.path;
		} else {
			gcid = info.gcid;
		}
		FileType type = FileTypeUtils.getFileType(path);
		// Hidden first; it is shown again only when a thumbnail load succeeds.
		if (progressView != null) {
			progressView.setVisibility(View.GONE);
		}
		// For selected folders, dirType picks the folder icon variant: 0 is plain, 1 is shared, 2
		// is back, and any other value uses the type icon.
		if (info.displayType == 1 && info.selected) {
			switch (info.dirType) {
			case 0:
				imageView.setImageResource(R.drawable.kb_ic_folder);
				break;
			case 1:
				imageView.setImageResource(R.drawable.folder_share);
				break;
			case 2:
				imageView.setImageResource(R.drawable.folder_back);
				break;
			default:
				imageView.setImageResource(FileTypeIcons
						.getIconRes(path));
			}
		} else if (info.displayType == 1 || info.displayType == 0) {
			imageView.setImageResource(FileTypeIcons.getIconRes(path));
		}
		// Drops any earlier request tied to this reused view before making a new one.
		loader.cancel(imageView);
		boolean success = true;
		switch (type) {
		case Apk:
			success = loader.request(imageView, path, modified, displayType,
					gcid, type, info.hostId);
			break;
		case Picture:
		case Video:
			// Videos with display type 1 keep the icon set above and never queue a request.
			if (type == FileType.Video && displayType == 1) {
				success = true;
				break;
			}
			if (listener != null) {
				pendingViews.put(imageView, progressView);
			}
			success = loader.request(imageView, path, modified, displayType,
					gcid, type, info.hostId);
			// A cache hit has already drawn the image, so the listener is told at once, with
			// modified as the id.
			if (success == true) {
				if (progressView != null) {
					progressView.setVisibility(View.VISIBLE);
				}
				notifyListener(imageView, modified);
			} else {
				// Show a placeholder until the thumbnail arrives
				if (info.displayType == 1) {
					imageView
							.setImageResource(type == FileType.Picture ? R.drawable.image
									: R.drawable.video);
				} else if (info.displayType == 3) {
					imageView.setImageResource(R.drawable.album_image);
				} else if (info.displayType == 4) {
					imageView.setImageResource(R.drawable.album_image);
				}
				// A queued request counts as success, so the fallback icon below does not
				// overwrite the placeholder.
				success = true;
			}
			break;
		}

		// Only an apk request that misses the cache reaches here with false, and it gets the type
		// icon.
		if (!success) {
			imageView.setImageResource(FileTypeIcons.getIconRes(path));
		}
	}

	public void clear() {
		pendingViews.clear();
		loader.clear();
	}

	@Override
	public void onFailed(ImageView imageView, ImageRequest imageRequest) {
		pendingViews.remove(imageView);
		if (listener != null) {
			listener.onFailed(imageView, imageRequest.id);
		}
	}

}
