package com.quararex.woa;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in sign-in SDK: string helpers.
 */
public class StringUtils
{
	public static boolean isNotEmpty(String s)
	{
		return s != null && s.length() > 0;
	}

	/**
	 * Splits on the literal separator; null gives an empty array.
	 */
	public static String[] split(String s, String separator)
	{
		List<String> parts = new ArrayList<String>();
		if (s != null)
		{
			int start = 0;
			int index;
			while ((index = s.indexOf(separator, start)) >= 0)
			{
				parts.add(s.substring(start, index));
				start = index + separator.length();
			}
			parts.add(s.substring(start));
		}
		return parts.toArray(new String[parts.size()]);
	}
}
