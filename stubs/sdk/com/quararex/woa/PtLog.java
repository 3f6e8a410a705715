/*
 * Forwards to android.util.Log; null messages print "null".
 */
package com.quararex.woa;

import android.util.Log;

/**
 * Stand-in sign-in SDK: its log.
 */
public class PtLog
{
	public static void debug(String tag, String msg)
	{
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg)
	{
		Log.i(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg, Exception e)
	{
		Log.e(tag, String.valueOf(msg), e);
	}
}
