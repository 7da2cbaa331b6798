package com.nornevik.tv.event;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Media type of a file name, looked up by its extension in the platform MIME table; the label is
 * the MIME type, e.g. "a/b.JPG" gives image/jpeg.
 */
public class MediaTypes {
	/**
	 * These codes are private, so callers test a TypedName's type only through the is* methods.
	 */
	private static final int TYPE_OTHER = 0;
	private static final int TYPE_AUDIO = 1;
	private static final int TYPE_VIDEO = 2;
	private static final int TYPE_IMAGE = 3;

	/**
	 * Returns null when the name has no extension or the extension has no MIME type.
	 */
	public static TypedName lookup(String fileName) {
		// A null name throws here. Only the last dot counts: "a.tar.gz" gives "gz", and "a.b/c"
		// gives "b/c", which has no MIME type, so the result is null.
		int index = fileName.lastIndexOf('.');
		if (index < 0) {
			return null;
		}
		// Locale.ROOT keeps "JPG" as "jpg" in every device locale.
		String ext = fileName.substring(index + 1).toLowerCase(Locale.ROOT);
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (mime == null) {
			return null;
		}
		// A known MIME type outside these three, such as text/plain, still returns a TypedName
		// with TYPE_OTHER.
		int type = TYPE_OTHER;
		if (mime.startsWith("audio/")) {
			type = TYPE_AUDIO;
		} else if (mime.startsWith("video/")) {
			type = TYPE_VIDEO;
		} else if (mime.startsWith("image/")) {
			type = TYPE_IMAGE;
		}
		return new TypedName(type, mime);
	}

	public static boolean isAudio(int type) {
		return type == TYPE_AUDIO;
	}

	public static boolean isVideo(int type) {
		return type == TYPE_VIDEO;
	}

	public static boolean isImage(int type) {
		return type == TYPE_IMAGE;
	}
}
