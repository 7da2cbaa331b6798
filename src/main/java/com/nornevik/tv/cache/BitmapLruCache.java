/*
 * Sizes the LRU tier in bytes, counting each bitmap as its row bytes times its height. Any entry
 * that is evicted, removed or replaced is handed to the owner's soft map, wrapped in a
 * SoftReference.
 */
package com.nornevik.tv.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.SoftReference;

class BitmapLruCache extends LruCache {
	final BitmapCache owner;
	BitmapLruCache(BitmapCache cache, int maxSize) {
		super(maxSize);
		this.owner = cache;
	}

	protected int sizeOfBitmap(String key, Bitmap value) {
		return value.getRowBytes() * value.getHeight();
	}

	/**
	 * Called for eviction, removal and replacement alike; oldValue is the bitmap leaving the LRU.
	 */
	protected void moveToSoftCache(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
		if (oldValue != null){
			owner.softCache.put(key, new SoftReference<Bitmap>(oldValue));
		}
	}

	@Override
	protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
		moveToSoftCache(evicted, (String)key, (Bitmap)oldValue, (Bitmap)newValue);
	}

	@Override
	protected int sizeOf(Object key, Object value) {
		return sizeOfBitmap((String)key, (Bitmap)value);
	}
}
