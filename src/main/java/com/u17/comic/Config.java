/*
 * A process-wide singleton holding device facts, login state and reader settings. initConfig must
 * run first: it keeps the application context that getPreferences needs, then fills in version,
 * Android id and screen size. readConfig loads each persisted field from the "config" preferences
 * file, using the field's current value as the default. saveConfig writes the same fields back
 * through a SaveConfigTask. Fields missing from those two lists, such as skinStyle, sndaRecommend
 * and isTapChangeComic, live only in memory.
 */
package com.u17.comic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * Device information, the login state and the reader settings. The persisted part is kept in
 * SharedPreferences; saveConfig writes it on a SaveConfigTask.
 */
public class Config
{
	public static final String DEFAULT_COMIC_IMAGE_FILE_ROOT_DIR = "/u17/download/";

	/**
	 * Record list paths under /android/phone/: [0] coins (recharge, consume), [1] tickets
	 * (donated, received).
	 */
	public static String[][] SERVER_RECORDS_URL = new String[][]
	{
	{ "records.php?type=recharge", "records.php?type=consume" },
	{ "records.php?type=ticket_donate", "records.php?type=ticket_get" } };

	public static boolean isTucaoControllerVisible = false;

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static final Config instance = new Config();

	/**
	 * Null until initConfig runs, so readConfig or a save called earlier throws a
	 * NullPointerException.
	 */
	private Context context;

	public int versionCode;
	public String versionName = "";
	public String androidId = "";
	public int screenWidth;
	public int screenHeight;
	public float fontScale = 1.0f;
	public int skinStyle = 0;
	public int sndaRecommend = -1;

	public String loginKey = "";
	public String loginSite = "";
	public int userId = 0;
	public int configVersionCode = 0;
	public String comicImageFileRootDir = DEFAULT_COMIC_IMAGE_FILE_ROOT_DIR;
	public int comicReadLight = 50;
	/**
	 * These Boolean fields are unboxed by readConfig and executeSave, so setting one to null makes
	 * those calls throw.
	 */
	public Boolean isAudioScrollComic = Boolean.FALSE;
	public Boolean isTucaoVisible = Boolean.TRUE;
	public Boolean isComicUpdateRemind = Boolean.TRUE;
	public boolean isLightAuto = true;
	public boolean isNeedReadHelp = true;
	public boolean isTapChangeComic = true;
	public boolean isFirst = true;
	public String screenOrientation = "portrait";
	public float tucaoTextSize = 16.2f;

	private Config()
	{
	}

	public static Config getInstance()
	{
		return instance;
	}

	public void initConfig(Context ctx)
	{
		context = ctx.getApplicationContext();
		// When the package info can't be read, the error is logged and versionCode stays 0 and
		// versionName stays "".
		try
		{
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;
			versionName = info.versionName;
		}
		catch (Exception e)
		{
			ULog.e("Config", "package info: " + e.getMessage());
		}
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A missing id becomes "" so callers can use it without a null check.
		androidId = id == null ? "" : id;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		fontScale = context.getResources().getConfiguration().fontScale;
	}

	private SharedPreferences getPreferences()
	{
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public void readConfig()
	{
		SharedPreferences sp = getPreferences();
		// Each key falls back to the field's current value, so a key never saved leaves the
		// default or earlier value in place.
		loginKey = sp.getString("loginKey", loginKey);
		loginSite = sp.getString("loginSite", loginSite);
		userId = sp.getInt("userId", userId);
		configVersionCode = sp.getInt("configVersionCode", configVersionCode);
		comicImageFileRootDir = sp.getString("comicImageFileRootDir", comicImageFileRootDir);
		comicReadLight = sp.getInt("comicReadLight", comicReadLight);
		isAudioScrollComic = sp.getBoolean("isAudioScrollComic", isAudioScrollComic);
		isTucaoVisible = sp.getBoolean("isTucaoVisible", isTucaoVisible);
		isComicUpdateRemind = sp.getBoolean("isComicUpdateRemind", isComicUpdateRemind);
		isLightAuto = sp.getBoolean("isLightAuto", isLightAuto);
		isNeedReadHelp = sp.getBoolean("isNeedReadHelp", isNeedReadHelp);
		isFirst = sp.getBoolean("isFirst", isFirst);
		screenOrientation = sp.getString("screenOrientation", screenOrientation);
		tucaoTextSize = sp.getFloat("tucaoTextSize", tucaoTextSize);
	}

	public void saveConfig()
	{
		new SaveConfigTask(this).execute();
	}

	/**
	 * Synchronized so two saves can't interleave their edits.
	 */
	synchronized void executeSave()
	{
		// All fields go into one editor and commit() writes them together, synchronously, before
		// returning.
		getPreferences().edit()
				.putString("loginKey", loginKey)
				.putString("loginSite", loginSite)
				.putInt("userId", userId)
				.putInt("configVersionCode", configVersionCode)
				.putString("comicImageFileRootDir", comicImageFileRootDir)
				.putInt("comicReadLight", comicReadLight)
				.putBoolean("isAudioScrollComic", isAudioScrollComic)
				.putBoolean("isTucaoVisible", isTucaoVisible)
				.putBoolean("isComicUpdateRemind", isComicUpdateRemind)
				.putBoolean("isLightAuto", isLightAuto)
				.putBoolean("isNeedReadHelp", isNeedReadHelp)
				.putBoolean("isFirst", isFirst)
				.putString("screenOrientation", screenOrientation)
				.putFloat("tucaoTextSize", tucaoTextSize)
				.commit();
	}
}
