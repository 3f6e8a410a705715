/*
 * Prepares database-backed loads: setUrl splits the URL's query into a map and hands both to the
 * subclass through setProperties, then makes a new LoaderTask for the URL, while loaded bytes are
 * passed on unchanged.
 */
package com.u17.loader;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <数据库加载器>
 */
public abstract class BaseDatabaseLoader extends BaseLoader{

	public BaseDatabaseLoader(Context context) {
		super(context);
	}

	/**
	 * 
	 * @param sync  同步还是异步
	 */
	public BaseDatabaseLoader(boolean sync,Context context) {
		super(sync,context);
	}

	@Override
	public void setUrl(String url) {
		int pos = url.indexOf("?");
		if (pos == -1) {
			pos = -1;
		}
		Map<String, String> params = null;
		// With no '?' the whole URL is parsed as parameters, and a URL ending in '?' leaves the
		// map empty.
		if (pos >= -1 && pos < url.length() - 1) {
			params = translateUrlParams2Map(url.substring(pos + 1));
		}
		
		if (params == null) {
			params = new HashMap<String, String>();
		}
		setProperties(url, params);
		task = new LoaderTask(url);
	}

	@Override
	protected Object covert(byte[] data) {
		return data;
	}

	protected abstract void setProperties(String url, Map<String, String> params);
}
