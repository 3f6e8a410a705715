/*
 * Index map for ImageFileCache that, after each insertion, evicts the oldest-inserted entry once
 * the count exceeds the cache's maxFiles and deletes the file of that name in the cache directory.
 */
package com.u17.cache;

import com.u17.comic.ULog;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 超过最大文件数时淘汰最旧条目并删除对应缓存文件的索引表。
 */
final class EvictingFileMap<K,V> extends LinkedHashMap<K,V> {
	final ImageFileCache fileCache;

	private static final long serialVersionUID = -1928832221214554400L;

	EvictingFileMap(ImageFileCache fc){
		super();
		fileCache=fc;
	}

	protected final boolean removeEldestEntry(Map.Entry<K, V> eldest){
		boolean resucss=true;
		// Returning true makes LinkedHashMap drop the eldest entry; with maxFiles 20 the 21st put
		// removes the first-inserted key.
		if(size() > fileCache.maxFiles) {
			File file = new File(fileCache.cacheDir, eldest.getKey().toString());
			if(file.exists()){
				file.delete();
			}
			ULog.d("ImageFileCache","cache: delete key:"+ eldest.getKey().toString());
		}else{
			resucss=false;
		}
		return resucss;
	}
}
