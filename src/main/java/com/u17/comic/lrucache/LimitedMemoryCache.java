/*
 * Holds a running byte total of cached values against a fixed limit. put evicts through the
 * subclass's removeNext until the new value fits. The values list records which values were
 * counted, so remove and clear subtract exactly what was added.
 */
package com.u17.comic.lrucache;

import com.u17.comic.ULog;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 
 *可以控制图片缓存总大小的bitmap内存缓存策略.
 *继承自{@link com.u17.comic.lrucache.BaseMemoryCache}
 */
public abstract class LimitedMemoryCache<K,V> extends BaseMemoryCache<K,V>{
	private final int sizeLimit;//最大缓存
	private final AtomicInteger currentSize;//当前缓存
	private final List<V> values = Collections.synchronizedList(new LinkedList<V>());
	public LimitedMemoryCache(int sizeLimit) {
		this.sizeLimit = sizeLimit;
		this.currentSize = new AtomicInteger();
        // 16 * 1024 * 1024 is 16777216 bytes; a larger limit only logs a notice.
        if (sizeLimit > 16 * 1024 * 1024) {
            ULog.i("You set too large memory cache size (more than %1$d Mb)", "16");
        }
	}
	
	@Override
	public boolean put(K key, V value) {
		boolean putSuccessfully = false;
		//value 表示当前缓存的bitmap
		int valueSize = getSize(value);
		int sizeLimit = getSizeLimit();
		int currentSize = this.currentSize.get();
		// A value as large as the limit skips counting and eviction, so put returns false, yet it
		// is still stored in the base map below.
		if (valueSize < sizeLimit) {
			while ((currentSize + valueSize) > sizeLimit) {
				V removedValue = removeNext();
								
				// Only values still in the list are subtracted. Example: limit 100, total 80, new
				// value 30: 110 exceeds 100, so a 20-byte victim is evicted, giving 60; then 90
				// after the add.
				if (values.remove(removedValue)) {
					currentSize = this.currentSize.addAndGet(-getSize(removedValue));
				}
			}
			values.add(value);
			this.currentSize.addAndGet(valueSize);
            putSuccessfully = true;
		}
		super.put(key, value);
		return putSuccessfully;
	}

	@Override
	public void remove(K key) {
		V value =super.get(key);
		if (value != null && values.remove(value)) {
			currentSize.addAndGet(-getSize(value));
		}
		super.remove(key);
	}

	@Override
	public void clear() {
		values.clear();
		currentSize.set(0);
		super.clear();
	}

	protected int getSizeLimit() {
		return this.sizeLimit;
	}

	protected abstract int getSize(V value);

	protected abstract V removeNext();
}
