/*
 * A thin static wrapper over android.util.Log, with the default tag "U17Comic" for the
 * single-argument forms. Debug, info and warning output is dropped unless BuildConfig.DEBUG is
 * set, while every e overload always logs.
 */
package com.u17.comic;

import android.util.Log;

import com.u17.comic.pad.BuildConfig;

/**
 * Static logger, quiet unless BuildConfig.DEBUG; a null message is logged as "null".
 */
public class ULog
{
	private static final String TAG = "U17Comic";

	public static void d(String msg)
	{
		d(TAG, msg);
	}

	public static void d(String tag, String msg)
	{
		if (BuildConfig.DEBUG)
			Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg)
	{
		i(TAG, msg);
	}

	public static void i(String tag, String msg)
	{
		if (BuildConfig.DEBUG)
			Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg)
	{
		if (BuildConfig.DEBUG)
			Log.w(tag, String.valueOf(msg));
	}

	public static void e(String msg)
	{
		e(TAG, msg);
	}

	public static void e(String tag, String msg)
	{
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr)
	{
		Log.e(tag, String.valueOf(msg), tr);
	}
}
