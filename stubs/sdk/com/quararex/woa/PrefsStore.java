/*
 * Every write commits at once to the "passport" preferences; the commit flags and putSessionKey's
 * account are ignored.
 */
package com.quararex.woa;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in sign-in SDK: what it keeps between logins (account, eKey serial, session key).
 */
public class PrefsStore
{
	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences("passport", Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value, boolean commit)
	{
		prefs(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key)
	{
		return prefs(context).getString(key, null);
	}

	public static void remove(Context context, String key, boolean commit)
	{
		prefs(context).edit().remove(key).commit();
	}

	public static void putSessionKey(Context context, String account, String encrypted)
	{
		prefs(context).edit().putString("sessionkey", encrypted).commit();
	}

	public static String getSessionKey(Context context)
	{
		return prefs(context).getString("sessionkey", null);
	}

	public static void clear(Context context)
	{
		prefs(context).edit().clear().commit();
	}
}
