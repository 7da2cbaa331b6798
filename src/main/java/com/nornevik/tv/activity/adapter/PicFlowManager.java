/*
 * Holds the one shared photo timeline and a cache of month cursors, which the grid adapter copies
 * after it is notified of changes. The instance is created on the first getInstance call. The
 * timeline is sorted when set and shrunk by removeItem, while releaseCache and clearAll close
 * cursors before dropping them.
 */
package com.nornevik.tv.activity.adapter;

import com.nornevik.tv.lib.login.MonthInfo;
import com.nornevik.tv.lib.login.PhotoTimeLine;
import com.nornevik.tv.lib.login.YearInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PicFlowManager {
	private static PicFlowManager instance;
	private PhotoTimeLine photoList;
	private HashMap cache = new HashMap();

	private PicFlowManager() {
	}

	public static PicFlowManager getInstance() {
		if (instance == null) {
			instance = new PicFlowManager();
		}
		return instance;
	}

	public void setPhotoList(PhotoTimeLine photo) {
		if (photo != null) {
			photo.sortYears(false);
			for (YearInfo yearInfo : (ArrayList<YearInfo>) photo.getYearList())
				yearInfo.sortMonths(false);
		}
		this.photoList = photo;
	}

	/**
	 * Nulling the cursor on the entry also affects copies from copyCache, which hold the same
	 * entry objects; a missing key does nothing.
	 */
	public void releaseCache(String key) {
		CursorEntry cursorEntry = (CursorEntry) cache.get(key);
		if (cursorEntry != null) {
			if (cursorEntry.cursor != null) {
				cursorEntry.cursor.close();
				cursorEntry.cursor = null;
			}
		}
		cache.remove(key);
	}

	public PhotoTimeLine getPhotoList() {
		return photoList;
	}

	/**
	 * Lowers by one the count of the month whose year and month strings joined equal name,
	 * removing the month once the count reaches 0; the total drops by the same amount. The
	 * timeline and name must be non-null.
	 */
	public void removeItem(String name) {
		int count = 0;
		// remove in album
		for (YearInfo yearInfo : (ArrayList<YearInfo>) photoList.getYearList()) {
			for (MonthInfo monthInfo : (ArrayList<MonthInfo>) yearInfo.getMonthList()) {
				if (name.equals(yearInfo.getYear() + monthInfo.getMonth())) {
					if (monthInfo.getCount() == 0)
						count = 0;
					else
						count = monthInfo.getCount() - 1;

					photoList.setTotalCount(photoList.getTotalCount() - monthInfo.getCount() + count);
					if (count == 0)
						yearInfo.getMonthList().remove(monthInfo);
					else
						monthInfo.setCount(count);
					// Leaving the month loop right after removal keeps the for-each from stepping
					// over the changed list; later years are still scanned.
					break;
				}
			}
		}
	}

	public HashMap getCache() {
		return cache;
	}

	/**
	 * The new map holds the same CursorEntry objects, so removing a key here leaves the adapter's
	 * copy unchanged.
	 */
	public HashMap copyCache() {
		HashMap hashmap = new HashMap();
		for(Iterator iterator = cache.entrySet().iterator(); iterator.hasNext();) {
			java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
			hashmap.put(entry.getKey(), entry.getValue());
		}
		return hashmap;
	}
	
	public void clearAll()
	{
		if (photoList != null)
		{
			if (photoList.getYearList() != null &&
					photoList.getYearList().size() > 0) {
				for (YearInfo yearInfo : (ArrayList<YearInfo>) photoList.getYearList()) {
					ArrayList monthArray = yearInfo.getMonthList();
					if (monthArray != null)
						monthArray.clear();
				}
				photoList.getYearList().clear();
			}
		}
		
		if (cache != null)
		{
			for(Iterator iterator = cache.entrySet().iterator(); iterator.hasNext();) {
				java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
				CursorEntry cursorEntry = (CursorEntry)entry.getValue();
				if (cursorEntry.cursor != null) {
					cursorEntry.cursor.close();
					cursorEntry.cursor = null;
				}
					
			}
			cache.clear();
		}
		System.gc();
	}
	
}
