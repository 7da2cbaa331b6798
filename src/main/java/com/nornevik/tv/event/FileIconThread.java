/*
 * Background worker that resolves queued thumbnail requests for a ThumbnailRequestQueue.
 * requestLoad posts a message to this HandlerThread; handleMessage walks the host's requests and
 * settles each idle IconLoader from the memory cache, a cached thumbnail file, a queued download
 * or MediaStore, storing it back in host.loaders. Each batch ends by posting
 * MESSAGE_FILE_ICON_DONE to the host's handler. Loader status moves from 0 to 1 to 2, or back to 0
 * when a download is queued so a later pass retries it.
 */
package com.nornevik.tv.event;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;

import com.nornevik.tv.NornevikApplication;
import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.network.NetworkUtils;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.launch.CommonUtil;
import com.nornevik.tv.lib.thumbnail.ThumbnailManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class FileIconThread extends HandlerThread implements Handler.Callback {
	/**
	 * Created lazily in requestLoad on this thread's looper, so handleMessage runs on this thread.
	 */
	private Handler handler;

	final ThumbnailRequestQueue host;

	public FileIconThread(ThumbnailRequestQueue host) {
		super("FileIconLoader");
		this.host = host;
	}

	/**
	 * Asks MediaStore for the micro thumbnail of the image with this row id; returns null on
	 * failure, and an Error also empties the shared bitmap cache.
	 */
	private Bitmap getImageThumbnail(long id) {
		Bitmap bmp = null;
		try {
			bmp = MediaStore.Images.Thumbnails.getThumbnail(host.context.getContentResolver(), id,
			    MediaStore.Images.Thumbnails.MICRO_KIND, null);
		} catch (Exception e) {
			Logger.error("FileIconLoader", "Exception", e);
		} catch (Throwable e) {
			Logger.error("FileIconLoader", "Throwable", e);
			ThumbnailRequestQueue.bitmapCache.clear();
		}
		return bmp;
	}

	/**
	 * Dimensions are read first, then a power-of-two sample size keeps both sides at least the
	 * request's thumbnail size: 1024x768 with size 100 stops at 128x96, giving inSampleSize 8.
	 * Each pass opens its own stream, and both are closed in finally.
	 */
	private Bitmap decodeSampled(ImageRequest request, File file) {
		Bitmap bmp = null;
		FileInputStream fs1 = null, fs2 = null;
		try {
			if (file == null || file.exists()) {
				// First decode with inJustDecodeBounds=true to check dimensions
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				fs1 = new FileInputStream(file);
				BitmapFactory.decodeStream(fs1, null, options);

				// Calculate inSampleSize
				int reqSize = request.getThumbnailSize();
				int width = options.outWidth;
				int height = options.outHeight;
				int inSampleSize = 1;
				while ((width / 2 >= reqSize) && (height / 2 >= reqSize)) {
					width /= 2;
					height /= 2;
					inSampleSize *= 2;
				}

				// Decode bitmap with inSampleSize set
				options = new BitmapFactory.Options();
				options.inSampleSize = inSampleSize;
				fs2 = new FileInputStream(file);
				bmp = BitmapFactory.decodeStream(fs2, null, options);
			}
		} catch (Exception e) {
			Logger.error("FileIconLoader", "Exception", e);
		} catch (Throwable e) {
			Logger.error("FileIconLoader", "Throwable", e);
			ThumbnailRequestQueue.bitmapCache.clear();
		} finally {
			if (fs1 != null) {
				try {
					fs1.close();
				} catch (IOException e) {
				}
			}
			if (fs2 != null) {
				try {
					fs2.close();
				} catch (IOException e) {
				}
			}
		}

		return bmp;
	}

	private void requestDownload(String gcid, int sizeCode, String netType, int memberId, String path) {
		ThumbnailManager.getInstance().addThumbnail(gcid, sizeCode, netType, memberId, path);
	}

	/**
	 * Video counterpart of getImageThumbnail, with the same null result and cache clearing on
	 * failure.
	 */
	private Bitmap getVideoThumbnail(long id) {
		Bitmap bmp = null;
		try {
			bmp = MediaStore.Video.Thumbnails.getThumbnail(host.context.getContentResolver(), id,
			    MediaStore.Video.Thumbnails.MICRO_KIND, null);
		} catch (Exception e) {
			Logger.error("FileIconLoader", "Exception", e);
		} catch (Throwable e) {
			Logger.error("FileIconLoader", "Throwable", e);
			ThumbnailRequestQueue.bitmapCache.clear();
		}
		return bmp;
	}

	/**
	 * HandlerThread.getLooper returns null before the thread is started, so start() must be called
	 * before the first request.
	 */
	public void requestLoad() {
		if (handler == null) {
			handler = new Handler(getLooper(), this);
		}
		handler.sendEmptyMessage(0);
	}

	@Override
	public boolean handleMessage(Message msg) {
		int accept = 0;
		// At most 16 requests are handled per message: on the 17th, accept is already 16, so
		// another load is scheduled and the loop stops. Skipped requests count too.
		for (ImageRequest request : host.requests.values()) {
			// Task schedule
			if (accept > 15) {
				// break out if too many tasks
				host.scheduleLoad();
				break;
			}
			// Stays true unless a download is queued, since a pending loader must not be marked
			// done.
			boolean completed = true;
			accept++;

			// File information
			IconLoader loader = host.getLoader(request.gcid, request.size, request.type);
			if (loader == null) {
				// Unsupported type
				continue;
			}
			if (loader.status != 0) {
				// Task ongoing or finished
				continue;
			}
			// Claimed as loading before any work, so later passes skip it.
			loader.status = 1;

			switch (request.type) {
				case Picture:
				case Video:
					// Hit memory cache
					String key = host.key(request.gcid, request.size, request.type);
					// A memory hit leaves the loader's content untouched and only marks it done.
					Object bmp = ThumbnailRequestQueue.bitmapCache.getBitmap(key, 0, 0);
					if (bmp != null) {
						break;
					}

					// Sizes 1 to 4 come from thumbnail files under the user's directory or from a
					// download; any other size uses MediaStore below.
					if (request.size == 1 || request.size == 2 || request.size == 4
					    || request.size == 3) {
						String user = SessionManager.getInstance().getUser().getRefreshToken();
						String cachePath = CommonUtil.getThumbnailPath(user, request.gcid,
						    host.sizeCode(request.size));
						File file = new File(cachePath);
						boolean exist = file != null && file.exists();
						if (exist) {
							bmp = decodeSampled(request, file);
						}

						if (bmp != null) {
							loader.setContent(bmp);
							break;
						} else if (exist) {
							// Bad cached file
							loader.setContent(bmp);
							break;
						}
						NornevikApplication2 app = NornevikApplication.getInstance();
						Context ctx = app.getApplicationContext();
						// A download is queued only with a network and retryCount below 3;
						// otherwise the loader is marked done with no content set.
						if (NetworkUtils.isNetworkAvailable(ctx) && loader.retryCount < 3) {
							// Queue a download and leave the loader pending for a later pass
							loader.status = 0;
							completed = false;
							requestDownload(request.gcid, host.sizeCode(request.size), key,
							    request.memberId, request.path);
						}
						break;
					}

					// The MediaStore row id is looked up from the path once and kept on the
					// request; a zero id is logged but still used.
					boolean video = (request.type == FileType.Video);
					if (request.id == 0) {
						request.id = host.getMediaId(request.path, video);
					}
					if (request.id == 0) {
						Logger.debug("FileIconLoader", "Fail to get dababase id for:" + request.path);
					}
					if (video) {
						loader.setContent(getVideoThumbnail(request.id));
					} else {
						loader.setContent(getImageThumbnail(request.id));
					}
					break;
				default:
					break;
			}

			if (completed) {
				loader.status = 2;
			}
			// Only requests that were actually processed reach this line, because skipped ones
			// continue earlier.
			host.loaders.put(host.key(request.gcid, request.size, request.type), loader);
		}

		// Pending UI messages are removed first so only one refresh is queued per batch.
		host.handler.removeMessages(ThumbnailRequestQueue.MESSAGE_FILE_ICON_DONE);
		host.handler.sendEmptyMessage(ThumbnailRequestQueue.MESSAGE_FILE_ICON_DONE);
		return true;
	}
}
