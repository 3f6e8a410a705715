/*
 * Copies a folder tree from the app's assets to a directory on the filesystem and recreates its
 * subfolders. copyAssets lists one asset folder and treats each name as a file or a subfolder.
 * Files go to copyAssetFile, which streams one asset into a new file, and subfolders are handled
 * by recursion. The first failed copy stops the walk and makes the whole call return false.
 */
package com.u17.comic.util;

import android.content.Context;

import com.u17.comic.ULog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Copy_File {
	public static final String FROMPATH = "file:///android_asset/assets/u17.zip";
	public static final String TOPATH = "/mnt/sdcard/";

	/**
	 * 递归的拷贝assets下面的所有的文件及文件夹到指定路径
	 * 
	 * @param context
	 *                執行拷貝操作的上下文
	 * @param filesetpath
	 *                拷貝文件的起始路徑
	 * @param targetpath
	 *                拷貝文件的目標路徑
	 * @return 返回操作的結果
	 */
	public static synchronized boolean copyAssets(Context context, String filesetpath, String targetpath) {
		// Children are addressed as targetpath + name, so the path must end in a separator:
		// "/mnt/sdcard/x" becomes "/mnt/sdcard/x/".
		if (!targetpath.endsWith("/") && !targetpath.endsWith("\\"))
			targetpath = targetpath + File.separator;
		String[] filenames;
		try {
			filenames = context.getAssets().list(filesetpath);
		} catch (IOException e) {
			return false;
		}
		File target = new File(targetpath);

		// If mkdirs fails, only an error is logged, and any file copies into this directory then
		// fail with an IOException and return false.
		if (!target.exists())
			if (!target.mkdirs()) {
				ULog.e("无法创建目录");
			}

		for (String name : filenames) {
			// 这些名称没有扩展名，但按文件拷贝
			if (name.equals("395") || name.equals("9963") || name.equals("14665") 
					|| name.equals("17358") || name.equals("57410") || name.equals("59573")
					|| name.equals("21598") || name.equals("21405") || name.equals("52776")
					|| name.equals("49332") || name.equals("88631") || name.equals("123068")
					|| name.equals("23596") || name.equals("info")) {
				if (!copyAssetFile(context, target, name, filesetpath))
					return false;
				continue;
			}
			// A name containing a dot, other than the one excluded entity name, counts as a file,
			// and any other name is treated as a subfolder.
			if (name.contains(".") && !name.equals("com.u17.comic.entity.TucaoEntity")) // 判断是目录还是文件
				// 如果是文件，那么就需要拷贝了
				if (!copyAssetFile(context, target, name, filesetpath))
					return false;
				else;
			else if (filesetpath.length() == 0) { // 如果还有子文件夹，递归拷贝
				if (!copyAssets(context, name, targetpath + name))
					return false;
			} else if (!copyAssets(context, filesetpath + File.separator + name, targetpath + name))
				return false;
		}
		return true;
	}

	private static boolean copyAssetFile(Context context, File target, String filename, String filesetpath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File targetfile = new File(target, filename);

			// if the targetfile already exists, delete it first
			if (targetfile.exists())
				targetfile.delete();
			// Nested asset paths are built with File.separator in copyAssets and joined with "/"
			// here; both are "/" on Android.
			if (filesetpath.length() != 0)
				in = context.getAssets().open(filesetpath + "/" + filename);
			else
				in = context.getAssets().open(filename);
			out = new FileOutputStream(targetfile);
			int hasread = 0;
			byte[] buf = new byte[1024];
			// The loop stops at end of stream, when read returns -1.
			while ((hasread = in.read(buf)) > 0)
				out.write(buf, 0, hasread);

			in.close();
			out.close();
			return true;
		} catch (IOException e) {
		} finally {
			// closeQuietly skips null, so the streams are released even if open or the
			// FileOutputStream constructor threw.
			closeQuietly(in);
			closeQuietly(out);
		}
		return false;
	}

	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}
}
