/*
 * Reads the active network from the connectivity service: isNetWorking reports whether it is
 * connected, and getProxyStr builds a proxy string only for a mobile connection.
 */
package com.u17.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

public class NetUtil {

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetWorking(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * "host:port" of the mobile network's proxy (WAP APNs), or null when there is none.
	 */
	public static String getProxyStr(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return null;
		}
		String host = Proxy.getDefaultHost();
		int port = Proxy.getDefaultPort();
		// Proxy.getDefaultPort gives -1 when no proxy is set. With host "proxy" and port 80 the
		// result is "proxy:80".
		if (TextUtils.isEmpty(host) || port == -1) {
			return null;
		}
		return host + ":" + port;
	}
}
