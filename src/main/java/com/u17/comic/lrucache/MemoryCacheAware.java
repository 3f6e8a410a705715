package com.u17.comic.lrucache;

import java.util.Collection;

/**
 *bitmap内存缓存策略
 *用于处理缓存的一般的界面。
 */
public interface MemoryCacheAware<K,V> {

	 /** @return Value for cached Bitmap by URI or <b>null</b> if Bitmap can't be cached */
	V get(K key);

	/** Caches Bitmap for image URI. Returns <b>true</b> - if Bitmap was cached sucessfully; <b>false</b> - if Bitmap
     * wasn't cached sucessfully and can be recycled now. */
	boolean put(K key, V value);

	void remove(K key);

	 /** @return All keys (URI) of cached Bitmaps */
	Collection<K> keys();

	/**
	 * The implementations here also reset their size totals and eviction order.
	 */
	void clear();
}
