/*
 * Public callback that ThumbnailLoader forwards loads and failures to, by id.
 */
package com.nornevik.tv.event;

import android.widget.ImageView;

public interface ThumbnailListener {
	void onLoaded(ImageView view, long id);

	void onFailed(ImageView imageView, long id);
}
