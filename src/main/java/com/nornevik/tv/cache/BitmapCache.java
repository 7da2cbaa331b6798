/*
 * Keeps bitmaps in two process-wide tiers: an LRU bounded by bytes, and an access-ordered map of
 * at most 40 soft references. Bitmaps leaving the LRU move into the soft map. The LRU budget is 20
 * percent of the app's memory class.
 */
package com.nornevik.tv.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.nornevik.tv.lib.NornevikApplication2;

import java.util.LinkedHashMap;

public class BitmapCache {
	
	private static BitmapCache instance;
	private LruCache memoryCache;
	LinkedHashMap softCache;
	private int cacheSize;

	private BitmapCache() {
		init();
	}
	
	/**
	 * Created on first use; init needs the NornevikApplication2 instance to exist.
	 */
	public static BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}
	
	private void init() {
		int cacheCount = 40;
		
		softCache = new SoftRefMap(this, cacheCount, 0.75f, true);
		
		Context ctx = NornevikApplication2.getInstance().getApplicationContext();
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		cacheSize = computeCacheSize(am.getMemoryClass(), 20);
		
		recreateCache();
	}
	
	private void recreateCache() {
		if (memoryCache != null) {
			memoryCache.evictAll();
		}
		memoryCache = new BitmapLruCache(this, cacheSize);
	}
	
	/**
	 * Returns a byte count: the given percent of the memory class, in MB. Example: class 64 at 20
	 * percent gives 20*64*1048576/100 = 13421772. A class of 0 counts as 12, and a non-positive
	 * result falls back to 4 MB. The 1024L factors keep the product in long arithmetic until the
	 * division.
	 */
	public int computeCacheSize(int appMemoryClass, int percentOfMemory) {
		if (appMemoryClass == 0)
			appMemoryClass = 12;
		
		if (percentOfMemory < 0)
			percentOfMemory = 0;
		else if (percentOfMemory > 81)
			percentOfMemory = 80;
		
		int size = (int) ((percentOfMemory * appMemoryClass * 1024L * 1024L) / 100);
		if (size <= 0) size = 4 * 1024 * 1024;
		return size;
	}
	
	/**
	 * width and height are ignored, and only the LRU tier is read, so an entry held only in the
	 * soft map returns null.
	 */
	public Bitmap getBitmap(String key, int width, int height) {
		return (Bitmap) memoryCache.get(key);
	}
	
	public void putBitmap(String key, Bitmap bmp) {
		memoryCache.put(key, bmp);
	}

	/**
	 * Recreating the cache evicts every LRU entry into the soft map first, so the soft map must be
	 * cleared afterwards.
	 */
	public void clear() {
		recreateCache();
		softCache.clear();
		
		System.gc();
	}
}
