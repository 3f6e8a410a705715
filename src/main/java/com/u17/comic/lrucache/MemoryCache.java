/*
 * Process-wide bitmap cache whose single instance picks a concrete cache by platform level. Each
 * image URI becomes a short key by hashing it with MD5 and writing the digest in base 36, so
 * callers pass raw URIs to put, get and remove.
 */
package com.u17.comic.lrucache;

import android.graphics.Bitmap;
import android.os.Build;

import com.u17.comic.ULog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MemoryCache {
	public MemoryCacheAware<String, Bitmap> imageCache;
	
	private static final MemoryCache instance = new MemoryCache();
	
	private MemoryCache(){
		imageCache = createMemoryCache(0);
	}
	
	public static MemoryCache getInstance(){
		return instance;
	}
	
	/**
	 * create memory cache
	 */
	public MemoryCacheAware<String, Bitmap> createMemoryCache(int memoryMax){
		if(memoryMax == 0){
			// Zero means one eighth of the heap limit, e.g. a 64 MB maxMemory gives 8 MB.
			memoryMax = (int) (Runtime.getRuntime().maxMemory() / 8);
		}
		if(Build.VERSION.SDK_INT >= 9){
			return new LruMemoryCache(memoryMax);
		}else{
			return new LRULimitedMemoryCache(memoryMax);
		}
	}
	
	public void put(String key,Bitmap value){
		imageCache.put(generate(key), value);
	}
	
	public Bitmap get(String key){
		return imageCache.get(generate(key));
	}
	
	public void remove(String key){
		imageCache.remove(generate(key));
	}
	
	public void clear(){
		imageCache.clear();
	}
	
	/**
	 *生成缓存key
	 */
	public String generate(String imageUri){
		byte[] md5 = md5(imageUri.getBytes());
		// The digest bytes are read as a signed number, so abs keeps the key free of a minus sign.
		BigInteger bi = new BigInteger(md5).abs();
		return bi.toString(36);
	}
	
	
	private static byte[] md5(byte[] data) {
	        byte[] retBuf = null;
	        try {
	            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
	            messageDigest.update(data);
	            retBuf = messageDigest.digest();
	        } catch (NoSuchAlgorithmException e) {
	        	// On failure the message is logged and null is returned.
	        	ULog.i(e.getMessage());
	        }
	        return retBuf;
	}
}
