package com.umeng.analytics;

import android.content.Context;

/**
 * Plain stand-in for the analytics SDK's session tracker: there is no analytics server here, so
 * screen sessions are not recorded.
 */
public class MobclickAgent
{
	public static void onResume(Context context)
	{
	}

	public static void onPause(Context context)
	{
	}
}
