/*
 * Static device helpers: reading the SDK level from system properties through reflection, checking
 * external storage, and extracting the bundled u17.zip asset into a u17 folder on external
 * storage.
 */
package com.u17.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class U17Util {

	public static int getPlatFormSDK(Context context) {
		// Falls back to 3 when the property cannot be parsed: "19" gives 19, but the empty string
		// returned on a failed lookup makes parseInt throw, so the result is 3.
		int sdkCode = 3;
		String sdkCodeStr = getSystemProperties("ro.build.version.sdk");
		if (sdkCodeStr != null) {
			try {
				sdkCode = Integer.parseInt(sdkCodeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sdkCode;
	}

	public static String getSystemProperties(String strKey) {
		String str = "";
		try {
			// The class is looked up by name and invoked reflectively; any failure leaves the
			// result as the empty string.
			Class<?> systemProperties = Class
					.forName("android.os.SystemProperties");
			Method get = systemProperties.getMethod("get",
					new Class[] { String.class });
			str = (String) get.invoke(null, strKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public static boolean isSDCardExists() {
		boolean exist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		return exist;
	}

	public static String getSDPath() {
		if (!isSDCardExists())
			return null;
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static void unZipFile(Context context) {
		InputStream inputStream = null;
		ZipInputStream zipInputStream = null;
		try {
			inputStream = context.getClass().getResourceAsStream(
					"/assets/u17.zip");
			zipInputStream = new ZipInputStream(
					new BufferedInputStream(inputStream));
			ZipEntry zipEntry;
			// Each entry path is resolved under the u17 folder; directory entries are created and
			// file entries are copied in 4096-byte chunks.
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				byte buffer[] = new byte[4096];
				String name = zipEntry.getName();
				File file = new File(getSDPath() + "/u17", name);
				if (zipEntry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are created because a file entry can arrive before its directory
				// entry, or with none at all.
				if (!file.getParentFile().exists())
					file.getParentFile().mkdirs();
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
						fileOutputStream, 4096);
				int count = 0;
				// read returns -1 at the end of the current entry, not of the whole archive, so
				// this loop copies one file.
				while ((count = zipInputStream.read(buffer, 0, 4096)) != -1)
					bufferedOutputStream.write(buffer, 0, count);
				bufferedOutputStream.flush();
				bufferedOutputStream.close();
			}
			zipInputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the zip stream also closes the stream it wraps; the raw stream is closed
				// directly only when the wrapper was never built.
				if (zipInputStream != null)
					zipInputStream.close();
				else if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
