/*
 * request POSTs params to host + path and returns the status and body; any exception gives status
 * -1. getStatus returns only the no-network or server-error code.
 */
package com.quararex.woa;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in sign-in SDK: posts a request to the passport server and tells the network state as a
 * result code.
 */
public class NetworkUtil
{
	static final int ERROR_NO_NETWORK = -10801001;
	static final int ERROR_SERVER = -10801003;

	public static HttpResponse2 request(Context context, String host, String path, String params, String charset)
	{
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(host + path).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			OutputStream out = connection.getOutputStream();
			out.write(params.getBytes(charset));
			out.close();
			int code = connection.getResponseCode();
			InputStream in = code == 200 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null)
			{
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0)
					body.write(buffer, 0, n);
				in.close();
			}
			return new HttpResponse2(code, body.toString(charset));
		}
		catch (Exception e)
		{
			PtLog.error("NetworkUtil", "passport request failed", e);
			return new HttpResponse2(-1, null);
		}
	}

	public static int getStatus(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected() ? ERROR_SERVER : ERROR_NO_NETWORK;
	}
}
