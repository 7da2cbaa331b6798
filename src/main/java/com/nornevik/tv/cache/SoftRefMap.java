/*
 * Holds the access-ordered soft tier and drops the least recently accessed entry whenever a put
 * takes the size past 40.
 */
package com.nornevik.tv.cache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

class SoftRefMap extends LinkedHashMap {
	final BitmapCache owner;

	SoftRefMap(BitmapCache cache, int initialCapacity, float loadFactor,
			boolean accessOrder) {
		super(initialCapacity, loadFactor, accessOrder);
		this.owner = cache;
	}

	public SoftReference putReference(String key, SoftReference value) {
		return (SoftReference)super.put(key, value);
	}

	@Override
	public Object put(Object key, Object value) {
		return putReference((String)key, (SoftReference) value);
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
		return size() > 40;
	}
}
