/*
 * IconLoader variant that keeps its content in ThumbnailRequestQueue's shared bitmapCache under
 * path, so both emptiness and loading depend on that cache.
 */
package com.nornevik.tv.event;

import android.graphics.Bitmap;
import android.widget.ImageView;

class BitmapTarget extends IconLoader {
	BitmapTarget () {
		super();
	}

	@Override
	public boolean loadInto(ImageView view) {
		Bitmap bitmap = ThumbnailRequestQueue.bitmapCache.getBitmap(path, 0, 0);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
		// Reports failure when no bitmap was cached, so the caller loads it again.
		return bitmap != null;
	}

	@Override
	public void setContent(Object data) {
		// Null content is ignored, which leaves any earlier cached bitmap in place.
		if (data != null) {
			ThumbnailRequestQueue.bitmapCache.putBitmap(path, (Bitmap)data);
		}
	}

	@Override
	public boolean isEmpty() {
		Bitmap bitmap = ThumbnailRequestQueue.bitmapCache.getBitmap(path, 0, 0);
		if (bitmap == null) {
			return true;
		}
		return false;
	}

}
