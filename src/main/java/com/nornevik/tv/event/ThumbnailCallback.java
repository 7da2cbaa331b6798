package com.nornevik.tv.event;

import android.widget.ImageView;

/**
 * Internal callback from ThumbnailRequestQueue, given the full request.
 */
public interface ThumbnailCallback {
	void onLoaded(ImageView view, ImageRequest req);

	void onFailed(ImageView imageView, ImageRequest req);
}
