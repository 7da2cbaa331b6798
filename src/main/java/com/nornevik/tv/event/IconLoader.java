/*
 * Holder for one file's icon while it loads. create picks a DrawableTarget for Apk, a BitmapTarget
 * for Picture and Video, and returns null for any other type; FileIconThread drives status and
 * fills content.
 */
package com.nornevik.tv.event;

import android.widget.ImageView;

abstract class IconLoader {
	String path;
	// 0 = idle, 1 = loading, 2 = done
	int status;
	/**
	 * Compared against 3 in FileIconThread before a download is queued.
	 */
	int retryCount;

	public static IconLoader create(FileType type, String path) {
		IconLoader loader = null;
		switch (type) {
			case Apk:
				loader = new DrawableTarget();
				loader.path = path;
				break;
			case Picture:
			case Video:
				loader = new BitmapTarget();
				loader.path = path;
				break;
			default:
				break;
		}
		return loader;
	}

	public abstract void setContent(Object bmp);

	public abstract boolean isEmpty();

	public abstract boolean loadInto(ImageView view);
}
