package com.u17.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class DataTypeUtils {

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static boolean isEmpty(Object o) {
		return o == null;
	}

	/**
	 * Case-insensitive; leading spaces of s are skipped.
	 */
	public static boolean startsWith(String s, String prefix) {
		return s != null && s.trim().regionMatches(true, 0, prefix, 0, prefix.length());
	}

	public static int str2int(String s, int defaultValue) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static String null2string(String s, String defaultValue) {
		return s == null ? defaultValue : s;
	}

	public static String date2String(Date date) {
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	/**
	 * Parses text written by date2String; on failure the date of defaultTime (ms) is returned.
	 */
	public static Date string2Date(String s, long defaultTime) {
		try {
			return new SimpleDateFormat(DATE_FORMAT).parse(s);
		} catch (ParseException e) {
			return new Date(defaultTime);
		}
	}

	/**
	 * "3,7,9" gives [3, 7, 9]; null gives null, empty parts are skipped.
	 */
	public static List<Integer> stringToIntList(String s, String separator) {
		if (s == null) {
			return null;
		}
		List<Integer> list = new ArrayList<Integer>();
		for (String part : s.split(separator)) {
			if (part.trim().length() > 0) {
				list.add(Integer.valueOf(part.trim()));
			}
		}
		return list;
	}

	/**
	 * True once seven days have passed since time (server time, seconds).
	 */
	public static boolean isSevenDay(long time) {
		return System.currentTimeMillis() / 1000 - time >= 7 * 24 * 3600;
	}
}
