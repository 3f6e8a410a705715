/*
 * Fetches image bytes, trying the byte cache before the network, and decodes them with RGB_565,
 * purgeable options into a Bitmap set on the task. Unlike the base load, it uses the URLConnection
 * transport and sends an error when no bitmap results.
 */
package com.u17.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.u17.comic.U17Comic;
import com.u17.comic.lrucache.MemoryCache;

public class ImageLoader extends BaseNetLoader {
	private static String TAG = ImageLoader.class.getSimpleName();
	private static MemoryCache lruImageCache = U17Comic.getInstance().getMemoryCache();

	public BitmapFactory.Options options = new BitmapFactory.Options();

	public ImageLoader(Context context) {
		this(false, context);
	}

	public ImageLoader(boolean sync, Context context) {
		super(sync, context);
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;

		useGzip = false;
	}

	@Override
	protected Object covert(byte[] data) {

		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private Bitmap loadBitmapFromCache(String url) {
		byte[] data = loadDataFromCache(url);

		Bitmap obj = null;

		// A zero-length array counts as a miss, so load goes on to the network.
		if(data != null && data.length > 0){
			obj = (Bitmap) covert(data);
		}
		return obj;
	}

	private Bitmap loadBitmapFromNet(String url) {
		// With a cache, non-empty bytes are stored, then read back and decoded from the cache
		// rather than from data; without one, the downloaded bytes are decoded directly.
		byte[] data = loadDataFromUrlByUrlConnection(url);
		if (data != null && data.length > 0 && localCache != null) {
			localCache.put(task.getUrl(), data);
		}

		Bitmap result = null;
		if (localCache == null) {
			if (data != null) {
				result = (Bitmap) covert(data);
			}
		} else {
			result = loadBitmapFromCache(url);
		}
		return result;
	}

	@Override
	protected void load() {
		Bitmap result = null;
		if (localCache != null) {
			result = loadBitmapFromCache(task.getUrl());
		}
		if (result == null) {
			result = loadBitmapFromNet(task.getUrl());
		}

		if (result != null) {
			task.setObject(result);
			task.coverName = coverName;
			sendCompleteMsg();

		} else {
			sendErrorMsg(-1, "image is not exsit");
		}
	}
}
