/*
 * Keeps each value wrapped in a Reference made by the subclass's createReference, in a
 * synchronized map keyed by K. get yields null both for an absent key and for a referent that has
 * been cleared. Subclasses add size limits and eviction by overriding these methods and calling
 * back to them.
 */
package com.u17.comic.lrucache;

import java.lang.ref.Reference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/** 
 *封装解决方法
 *@see LimitedMemoryCache
 *@see LRULimitedMemoryCache
 */
public abstract class BaseMemoryCache<K,V> implements MemoryCacheAware<K,V> {
	/*
	({@link Collections#synchronizedMap(Map) synchronized map} ) 保存key和bitmap的引用
	*/
	private final Map<K,Reference<V>> references = Collections.synchronizedMap(new HashMap<K,Reference<V>>());
	
	@Override
	public V get(K key) {
		Reference<V> reference = references.get(key);
		return reference != null ? reference.get() : null; 
	}
	
	/*
	 * 把bitmap 以createReference创建的引用方式保存
	 */
	@Override
	public boolean put(K key,V value) {
		references.put(key,createReference(value));
		return true;
	}
	
	@Override
	public void remove(K key) {
		references.remove(key);
	}
	
	@Override
	public Collection<K> keys() {
        // The copy is taken under the map's own lock because iterating a view of a synchronized
        // map is not guarded by the map itself.
        synchronized (references) {
            return new HashSet<K>(references.keySet());
        }
	}
	
	@Override
	public void clear() {
		references.clear();
	}
	
	protected abstract Reference<V> createReference(V value);
}
