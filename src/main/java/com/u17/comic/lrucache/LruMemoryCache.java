/*
 * Puts Android's LruCache behind the MemoryCacheAware interface, with the cache's size unit set to
 * bytes so the limit is a byte budget. get, put, remove and clear pass straight through, and keys
 * hands back a copy.
 */
package com.u17.comic.lrucache;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.Collection;
import java.util.HashSet;

/**
 * Keeps strong references to bitmaps up to maxBytes (rowBytes * height each), dropping the least
 * recently used first.
 */
public class LruMemoryCache implements MemoryCacheAware<String, Bitmap> {

	private final LruCache<String, Bitmap> cache;

	public LruMemoryCache(int maxBytes) {
		cache = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// A bitmap 200 pixels high with 800 row bytes counts as 160,000 of maxBytes.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	@Override
	public Bitmap get(String key) {
		return cache.get(key);
	}

	@Override
	public boolean put(String key, Bitmap value) {
		cache.put(key, value);
		return true;
	}

	@Override
	public void remove(String key) {
		cache.remove(key);
	}

	@Override
	public Collection<String> keys() {
		// Copies the keys out of a snapshot, so callers can iterate them while the cache keeps
		// changing.
		return new HashSet<String>(cache.snapshot().keySet());
	}

	@Override
	public void clear() {
		cache.evictAll();
	}
}
