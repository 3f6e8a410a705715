/*
 * Bounded map that evicts its least recently accessed entry once a put pushes the size past
 * maxSize, with one reentrant lock around the overridden operations. Access ordering keeps the
 * eviction candidate at the head. Every overridden method swallows exceptions and returns a
 * default of false, null or 0.
 */
package com.u17.comic.util;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LRULinkedHashMap extends LinkedHashMap {

	private final Lock lock = new ReentrantLock();
	private final int maxSize;

	public LRULinkedHashMap(int maxSize) {

		// The true flag selects access order, so get and put move the touched entry to the tail.
		super(maxSize, 0.75F, true);
		this.maxSize = maxSize;
	}

	@Override
	public void clear() {

		try {
			
			this.lock.lock();
			super.clear();
			
		} catch (Exception e) {
		} finally {
			
			this.lock.unlock();
		}
	}

	@Override
	public boolean containsKey(Object key) {

		try {
			
			this.lock.lock();
			return super.containsKey(key);
			
		} catch (Exception e) {
		} finally {
			
			this.lock.unlock();
		}
		
		return false;
	}

	@Override
	public Object get(Object key) {

		try {
			
			// In access-order mode get reorders entries, so even reads need the lock.
			this.lock.lock();
			return super.get(key);
			
		} catch (Exception e) {
		} finally {
			
			this.lock.unlock();
		}
		
		return null;
	}
	
	public Collection getAll()
	{
		try 
		{
			this.lock.lock();
			// Returns the entry set of a copy, so iterating it does not touch this map.
			return new LinkedHashMap(this).entrySet();			
		} 
		catch (Exception e) 
		{}
		finally 
		{
			this.lock.unlock();
		}
		
		return null;
	}

	@Override
	public Object put(Object arg0, Object arg1) {

		try {
			
			this.lock.lock();
			return super.put(arg0, arg1);
			
		} catch (Exception e) {
		} finally {
			
			this.lock.unlock();
		}
		
		return null;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {

		// Runs inside the locked put, and the nested size() call works because the lock is
		// reentrant.
		return size() > this.maxSize;
	}

	@Override
	public int size() {

		try {
			
			this.lock.lock();
			return super.size();
			
		} catch (Exception e) {
		} finally {
			
			this.lock.unlock();
		}
		
		return 0;
	}
}
