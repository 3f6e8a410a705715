/*
 * Bitmap cache with a byte budget. The parent keeps the running total and asks removeNext for a
 * victim. This class picks that victim as the entry accessed longest ago, from a LinkedHashMap
 * that holds strong references, while the base map holds only weak ones.
 */
package com.u17.comic.lrucache;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LRULimitedMemoryCache extends LimitedMemoryCache<String, Bitmap>{
	
	/*
	 * 保存当前可以被回收的图片
	 */
	private final Map<String,Bitmap> lruBitmaps = Collections.synchronizedMap(new LinkedHashMap<String,Bitmap>(10, 1.1f,true)); 
	
	public LRULimitedMemoryCache(int maxSize) {
		super(maxSize);
	}
	
	@Override
	public boolean put(String key, Bitmap value) {
		if(super.put(key, value)){
			lruBitmaps.put(key, value);
			return true;
		}else{
			return false;
		}
	}

	@Override
	public Bitmap get(String key) {
		// The result is discarded: the lookup only moves the key to the tail, so it counts as
		// recently used.
		lruBitmaps.get(key);
		return super.get(key);
	}

	@Override
	public void remove(String key) {
		lruBitmaps.remove(key);
		super.remove(key);
	}
	
	@Override
	public void clear() {
		lruBitmaps.clear();
		super.clear();
	}

	@Override
	protected int getSize(Bitmap value) {
        // Bytes of pixel data, e.g. 400 bytes per row times 100 rows gives 40000.
        return value.getRowBytes() * value.getHeight();
	}
	
	@Override
	protected Bitmap removeNext() {
		Bitmap mostLongUsedValue = null;
        synchronized (lruBitmaps) {
            // The map was built with access order (third constructor argument true), so its first
            // entry is the one untouched longest and is the one evicted.
            Iterator<Map.Entry<String, Bitmap>> it = lruBitmaps.entrySet().iterator();
            // Returns null when nothing is tracked.
            if (it.hasNext()) {
                Map.Entry<String, Bitmap> entry = it.next();
                mostLongUsedValue = entry.getValue();
                it.remove();
            }
        }
        return mostLongUsedValue;
	}

	@Override
	protected Reference<Bitmap> createReference(Bitmap value) {
		return new WeakReference<Bitmap>(value);
	}
	
}
