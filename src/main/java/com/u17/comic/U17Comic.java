/*
 * An Application subclass that hands out process-wide objects through static getters. onCreate
 * stores the instance, loads Config, creates the delete handler and derives two scale factors from
 * the screen. The database manager, encryptors and file caches are created lazily, under the class
 * lock, on first request; the thread and loader pools are built when the class loads. Destory
 * clears the pools, finishes the screens in the shared activity record and closes the database
 * manager.
 */
package com.u17.comic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.u17.cache.Cache;
import com.u17.cache.ComicFileCache;
import com.u17.cache.ImageFileCache;
import com.u17.comic.lrucache.MemoryCache;
import com.u17.comic.manager.ComicLoadTaskManager;
import com.u17.comic.model.User;
import com.u17.comic.sql.SqliteHeplerManager;
import com.u17.comic.util.Encrypt;
import com.u17.comic.util.ImageEncrypt;
import com.u17.comic.util.ThreadPool;
import com.u17.loader.LoaderPool;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: the logged-in user, the database manager, the caches, the keys and the
 * thread and loader pools shared by every screen.
 */
public class U17Comic extends Application
{
	/**
	 * The logged-in user, written into the saved state by saveVar.
	 */
	public static User user;
	/**
	 * Both factors stay 1 until onCreate measures the screen.
	 */
	public static float SCALE_X_ALL = 1.0f;
	public static float SCALE_Y = 1.0f;

	/**
	 * Null until onCreate runs.
	 */
	private static U17Comic instance;
	private static SqliteHeplerManager manager;
	private static Encrypt encrypt;
	private static Encrypt preLoadEncrypt;
	private static Cache imageCache;
	private static Cache coverCache;
	private static Cache recommendCache;
	private static ComicLoadTaskManager.DeleteHandler managerHandler;
	private static final ThreadPool threadPool = new ThreadPool();
	private static final ThreadPool databaseThreadPool = new ThreadPool(1);
	private static final LoaderPool jsonLoaderPool = new LoaderPool();
	private static final LoaderPool imageLoaderPool = new LoaderPool(3);
	private static final LoaderPool fileLoaderPool = new LoaderPool(3);
	private static final LoaderPool comicLoaderPool = new LoaderPool(1);
	private static final LoaderPool coverLoaderPool = new LoaderPool(3);
	private static final LoaderPool tucaoLoaderPool = new LoaderPool(3);
	private static final LoaderPool imageLogPool = new LoaderPool(1);
	/**
	 * A plain shared list with no locking; getActivtiyRecord hands out this same list.
	 */
	private static final List<Activity> activityRecord = new ArrayList<Activity>();

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		// The saved settings are read before the first screen asks for them.
		Config.getInstance().initConfig(this);
		Config.getInstance().readConfig();
		// The deletes report back through this handler, so it is made here on the main thread.
		managerHandler = new ComicLoadTaskManager.DeleteHandler();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Sizes were laid out for a 1280 x 800 screen.
		SCALE_X_ALL = Math.max(metrics.widthPixels, metrics.heightPixels) / 1280f;
		SCALE_Y = Math.min(metrics.widthPixels, metrics.heightPixels) / 800f;
	}

	public static U17Comic getInstance()
	{
		return instance;
	}

	public MemoryCache getMemoryCache()
	{
		return MemoryCache.getInstance();
	}

	public static synchronized SqliteHeplerManager getManager(Context context)
	{
		// Only the first caller's context initialises the manager; contexts passed later are
		// ignored.
		if (manager == null)
		{
			manager = SqliteHeplerManager.getInstance();
			manager.init(context, "/u17/data/");
		}
		return manager;
	}

	public static synchronized Encrypt getEncrypt()
	{
		// The two encryptors differ only in their constructor arguments; the image cache uses this
		// one.
		if (encrypt == null)
			encrypt = new ImageEncrypt(8, 13, 7);
		return encrypt;
	}

	public static synchronized Encrypt getPreLoadEncrypt()
	{
		if (preLoadEncrypt == null)
			preLoadEncrypt = new ImageEncrypt(8, 5, 11);
		return preLoadEncrypt;
	}

	public static synchronized Cache getImageCache()
	{
		if (imageCache == null)
		{
			// The image cache calls getEncrypt while holding the class lock, which is reentrant.
			ComicFileCache cache = new ComicFileCache("/u17/cache/image", 300, Integer.MAX_VALUE);
			cache.setEncrypt(getEncrypt());
			imageCache = cache;
		}
		return imageCache;
	}

	public static synchronized Cache getCoverCache()
	{
		if (coverCache == null)
			coverCache = new ImageFileCache("/u17/cache/cover", 300, Integer.MAX_VALUE);
		return coverCache;
	}

	public static synchronized Cache getRecommendCache()
	{
		if (recommendCache == null)
			recommendCache = new ImageFileCache("/u17/cache/recommend", 50, Integer.MAX_VALUE);
		return recommendCache;
	}

	public static ComicLoadTaskManager.DeleteHandler getManagerHandler()
	{
		return managerHandler;
	}

	public static ThreadPool getThreadPool()
	{
		return threadPool;
	}

	public static ThreadPool getDatabaseThreadPool()
	{
		return databaseThreadPool;
	}

	public static LoaderPool getJsonLoaderPool()
	{
		return jsonLoaderPool;
	}

	public static LoaderPool getImageLoaderPool()
	{
		return imageLoaderPool;
	}

	public static LoaderPool getFileLoaderPool()
	{
		return fileLoaderPool;
	}

	public static LoaderPool getComicLoaderPool()
	{
		return comicLoaderPool;
	}

	public static LoaderPool getCoverLoaderPool()
	{
		return coverLoaderPool;
	}

	public static LoaderPool getTucaoLoaderPool()
	{
		return tucaoLoaderPool;
	}

	public static LoaderPool getImageLogPool()
	{
		return imageLogPool;
	}

	public static List<Activity> getActivtiyRecord()
	{
		return activityRecord;
	}

	/**
	 * Keeps the logged-in user with the saved state.
	 */
	public static void saveVar(Bundle outState)
	{
		// When no one is logged in, nothing is stored under "user".
		if (user != null)
			outState.putSerializable("user", user);
	}

	/**
	 * Before the process exits: closes the databases, stops the pools and finishes the recorded
	 * screens and the one that asks.
	 */
	public void Destory(Context context)
	{
		// Pending loads are cleared before the screens are finished.
		jsonLoaderPool.clear();
		imageLoaderPool.clear();
		fileLoaderPool.clear();
		comicLoaderPool.clear();
		coverLoaderPool.clear();
		tucaoLoaderPool.clear();
		imageLogPool.clear();
		// Iterating a copy lets the record change during the loop without breaking it.
		for (Activity activity : new ArrayList<Activity>(activityRecord))
			activity.finish();
		activityRecord.clear();
		((Activity) context).finish();
		// Null when the database was never requested, so there is nothing to close.
		if (manager != null)
			manager.close();
	}
}
