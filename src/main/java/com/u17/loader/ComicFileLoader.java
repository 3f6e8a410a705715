/*
 * Reads downloaded comic page images from files under a root folder and decodes them into
 * low-memory bitmaps. The request parameters pick the location: comicId names the folder,
 * chapterId the file and imageId the tag, and task is parsed as an integer install state.
 */
package com.u17.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.u17.comic.Config;
import com.u17.comic.ULog;

import java.util.Map;

public class ComicFileLoader extends BaseFileLoader {

	/**
	 * Shared by every decode on this loader: RGB_565 takes 2 bytes per pixel instead of 4, and
	 * purgeable bitmaps let the system reclaim pixel memory.
	 */
	public BitmapFactory.Options options = new BitmapFactory.Options();

	public ComicFileLoader(boolean sync, Context context) {
		super(sync, context);
		init();
	}

	public ComicFileLoader(Context context, String rootPath) {
		super(context);
		init();
		
		String path = rootPath;
		// An empty or null root path falls back to the fixed download folder.
		if (TextUtils.isEmpty(rootPath)) {
			Config.getInstance();
			path = "/u17/download/";
		}

		setRootPath(path);

		ULog.d("ComicFileLoader", "root dir:" + rootPath);
	}

	public ComicFileLoader(Context context) {
		this(context, "");
	}

	private void init() {
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
	}

	@Override
	protected String getFileName(String key, Map<String, String> params) {
		return params.get("chapterId");
	}

	@Override
	protected String getFolderName(String key, Map<String, String> params) {
		return params.get("comicId");
	}

	@Override
	protected String getTagName(String key, Map<String, String> params) {
		return params.get("imageId");
	}

	@Override
	protected Object covert(byte[] data) {
		Bitmap result = null;
		result = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		return result; 
	}

	@Override
	protected int getTaskInstallState(String key, Map<String, String> params) {
		return Integer.valueOf(params.get("task"));
	}
}
