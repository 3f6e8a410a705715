/*
 * Keeps a fixed number of bitmaps keyed by integer position and recycles the ones farthest from a
 * movable center position. put fills a free slot or evicts the slot farthest from the center. trim
 * drops every slot more than one position away. recycle, reached through ImageViewTouch.Recycler,
 * frees a bitmap only when no slot still holds it. The methods that touch slots are synchronized
 * on the cache.
 */
package com.u17.comic.ui;

import android.graphics.Bitmap;

import com.u17.comic.ULog;

public class BitmapCache implements ImageViewTouch.Recycler {
	private static final String TAG = BitmapCache.class.getName();
	private final Entry[] entries;
	
	/**
	 * Distances for eviction and trim are measured from this position.
	 */
	private int centerPos = 0;
	
	public BitmapCache(int size) {
		entries = new Entry[size];
		
		for (int i = 0; i < entries.length; i++) {
			entries[i] = new Entry();			
		}
	}
	
	public void setCenterPos(int pos) {
		centerPos = pos;
	}
	
	private Entry findEntry(int position) {
		for (Entry entry : entries) {
			if (position == entry.position) {
				return entry;
			}
		}
		return null;
	}
	
	synchronized public Bitmap getBitmap(int position) {
		Entry entry = findEntry(position);
		if (entry!=null) {
			return entry.bitmap;
		} else {
			return null;
		}
	}
	
	synchronized public void trim() {
		for (Entry entry : entries) {
			// A slot is kept only within one position of the center; with center 5, slots 4, 5 and
			// 6 survive.
			if (Math.abs(entry.position-centerPos)>1) {
				if (entry.bitmap!=null) {
					entry.bitmap.recycle();
				}
				entry.clear();
			}
				
		}
	}
	
	synchronized public void put(int position, Bitmap bitmap) {
		// A position already cached keeps its old bitmap, and the passed one is left untouched.
		Entry entry  = findEntry(position);
		if (entry!=null) {
			return;
		}
		
		entry = null;
		int maxDistance = -1;
		for (Entry tmp : entries) {
			// The first empty slot always wins; otherwise the farthest slot is taken, so with
			// center 5 and slots 3, 4, 6 the slot holding 3 (distance 2) is evicted.
			if (tmp.position == -1) {
				entry = tmp;
				break;
			}
			
			int distance = Math.abs(centerPos - tmp.position);
			if (distance > maxDistance) {
				maxDistance = distance;
				entry = tmp;
			}
		}
		
		if (entry.bitmap != null) {
			ULog.d(TAG, "recyle pos:" + entry.position);
			entry.bitmap.recycle();			
			System.gc();
		}
		
		entry.position = position;
		entry.bitmap = bitmap;
	}
	
	synchronized public void clear() {
		for (Entry entry : entries) {
			if (entry.bitmap != null) {
				entry.bitmap.recycle();
				System.gc();
			}
			entry.clear();
		}
	}
	
	synchronized public boolean hasBitmap(int position) {
		return findEntry(position) != null;
	}

	@Override
	synchronized public void recycle(Bitmap b) {
		for (Entry entry : entries) {
			if (entry.position==-1) {
				continue;
			}
			
			// A bitmap still held by a slot is left for the cache to recycle later on eviction or
			// trim.
			if (entry.bitmap==b) {
				return;
			}
		}
		ULog.d(TAG, "recyle bitmap not in cache");
		b.recycle();
		System.gc();
	}

	public static class Entry {
		int position;
		Bitmap bitmap;
		
		public Entry() {
			clear();
		}
		
		public void clear() {
			// Position -1 marks an empty slot.
			position = -1;
			bitmap = null;
		}
	}
}
