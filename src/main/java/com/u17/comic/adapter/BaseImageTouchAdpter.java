/*
 * Starts image loads for a list of items of type K, each turned into a URL by the subclass's
 * getUrl, and hands each loader to the shared comic loader pool with completion, error and
 * progress listeners that receive this adapter. The loader is built by reflection from
 * loaderClass: ComicFileLoader gets the context and the local root directory, and any other class
 * gets only the context. loadingPositions maps each started URL to its position so that a URL is
 * not started twice. loadFromList and close clear both the pool and this map.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.ULog;
import com.u17.comic.ui.ImageTouchContainer;
import com.u17.loader.BaseLoader;
import com.u17.loader.BaseNetLoader;
import com.u17.loader.ComicFileLoader;
import com.u17.loader.Loader;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseImageTouchAdpter<K>{
	static final String TAG = BaseImageTouchAdpter.class.getName();
	private Context context;
	ImageTouchContainer container;
	private ArrayList<K> data;
	private Class<? extends BaseLoader> loaderClass;
	private String localComicFileRootDir;
	HashMap<String, Integer> loadingPositions;//记录正在加载的url及其位置，避免重复加载

	public BaseImageTouchAdpter(Context context,ImageTouchContainer container,
			Class<? extends BaseLoader> loaderClass) {
		Config.getInstance();
		this.localComicFileRootDir = "/u17/download/";
		this.context = context;
		this.container = container;
		this.loaderClass = loaderClass;
		loadingPositions= new HashMap<String, Integer>();
	}

	
	/**
	 * An empty or null path falls back to the same default directory that the constructor sets.
	 */
	public void setLocalComicFileRootDir(String localComicFileRootDir) {
		if(TextUtils.isEmpty(localComicFileRootDir)) {
			Config.getInstance();
			this.localComicFileRootDir = "/u17/download/";
		} else
			this.localComicFileRootDir = localComicFileRootDir;
	}
	public void setData(ArrayList<K> data) {
		this.data = data;
	}

	public K getItem(int position) {
		return data != null ? data.get(position) : null;
	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public abstract String getUrl(K entity);

	/**
	 * Returns true only after a loader has been handed to the pool. It returns false for null
	 * data, an out-of-range position, a URL already in loadingPositions, a null loaderClass, or a
	 * logged reflection failure; InstantiationException is rethrown as an unchecked exception.
	 */
	private boolean loadItem(int position) {
		if (data == null || position < 0 || position >= data.size())
			return false;
		K item = data.get(position);
		String url = getUrl(item);
		if (!loadingPositions.containsKey(url)) {
			ULog.d(TAG, "start load pos:" + position + " progress show");

			if (this.loaderClass == null)
				return false;
			// The URL is recorded before the loader is built, so a failed construction leaves it
			// in the map, and it is not tried again until the map is cleared.
			loadingPositions.put(url, position);
			try {
				Loader loader=null;
				synchronized (loadingPositions) {
					Constructor con=null;
					Object[] objs=null;
					if(loaderClass.equals(ComicFileLoader.class)){
						 con = loaderClass.getConstructor(new Class[] { Context.class,String.class });
						 objs=new Object[]{context, localComicFileRootDir};
					}else{
						con = loaderClass.getConstructor(new Class[] { Context.class });
						 objs=new Object[]{context};
					}
					
					 loader = (Loader) con.newInstance(objs);
					loader.setUrl(url);
					loader.setOnLoadCompleteListener(new TouchImageLoadListener(this));
					loader.setOnLoadErrorListener(new ImageLoadErrorListener(this));
					loader.setOnLoadProcessListener(new ImageLoadProgressListener(this));

					// Only network loaders are given the shared image cache.
					if (loader instanceof BaseNetLoader) {
						((BaseNetLoader) loader).setCache(U17Comic.getImageCache());
					}
					
					U17Comic.getComicLoaderPool().execute(loader);
					return true;
				}
			} catch (IllegalAccessException e) {
				ULog.e(TAG, e.getMessage());
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (NoSuchMethodException e) {
				ULog.e(TAG, e.getMessage());
			} catch (InvocationTargetException e) {
				ULog.e(TAG, e.getMessage());
			}
		}
		return false;
	}

	/**
	 * Pending loads from any earlier call are dropped first, so the pool holds only the positions
	 * in this list. Null entries are skipped, and two positions with the same URL start a single
	 * load.
	 */
	public void loadFromList(List<Integer> list) {
		U17Comic.getComicLoaderPool().clear();
		loadingPositions.clear();
		for (Integer position : list) {
			if (position != null)
				loadItem(position);
		}
	}

	public void close() {
		U17Comic.getComicLoaderPool().clear();
		if(loadingPositions!=null)loadingPositions.clear();
	}


	
}
