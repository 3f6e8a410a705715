/*
 * Reads a cached file for a URL. setUrl derives the file name, folder, tag and install state from
 * the URL and its query map through subclass hooks. load later checks those values together with
 * the root path given to setRootPath, reads the bytes through ComicFileIO, converts them, and
 * reports completion or an error through the base class callbacks. Both setUrl and setRootPath
 * must run before start.
 */
package com.u17.loader;

import android.content.Context;

import com.u17.comic.ULog;
import com.u17.io.ComicFileIO;
import com.u17.util.DataTypeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <文件加载器>
 */
public abstract class BaseFileLoader extends BaseLoader {
	private final static String TAG=BaseFileLoader.class.getSimpleName();
	/** 文件夹名称 **/
	private String folderName = null;
	/** 根目录 **/
	private String rootPath = null;
	/** 文件标签 **/
	private String tagName = null;
	/** 文件名称 **/
	protected String fileName = null;

	/** 任务安装状态 **/
	private Integer taskInstallState = null;

	public BaseFileLoader(Context context) {
		super(context);
	}

	/**
	 * 
	 * @param sync
	 *            同步还是异步
	 */
	public BaseFileLoader(boolean sync,Context context) {
		super(sync,context);
	}

	@Override
	public void setUrl(String url) {
		Map<String, String> params = null;
		int pos = url.indexOf("?");
		if (pos == -1) {
			pos = -1;
		}
		// For 'x?id=5' only 'id=5' is parsed, and a URL ending in '?' gives an empty map.
		if (pos >= -1 && pos < url.length() - 1) {
			params = translateUrlParams2Map(url.substring(pos + 1));
		}
		if (params == null) {
			params = new HashMap<String, String>();
		}
		// 设置文件名称
		fileName = getFileName(url, params);
		// 设置文件夹名称
		folderName = getFolderName(url, params);
		// 设置文件标签
		tagName = getTagName(url, params);
		// 设置任务安装状态
		taskInstallState = getTaskInstallState(url, params);

		task = new LoaderTask(url);
	}

	protected void setRootPath(String path) {
		rootPath = path;
	}

	@Override
	protected void load() {
		// The checks run in this order, so the first missing value is the one reported, each with
		// code -1.
		if (DataTypeUtils.isEmpty(rootPath)) {
			sendErrorMsg(-1, "文件存放路径错误:没有指定根目录");
		} else if (DataTypeUtils.isEmpty(folderName)) {
			sendErrorMsg(-1, "文件存放路径错误:没有指定文件目录");
		} else if (DataTypeUtils.isEmpty(fileName)) {
			sendErrorMsg(-1, "文件存放路径错误:没有指定文件名");
		} else if (DataTypeUtils.isEmpty(tagName)) {
			sendErrorMsg(-1, "文件查找路径错误:没有指定查找标签");
		} else {
			try {
				ComicFileIO fileIO = new ComicFileIO(rootPath, taskInstallState);
				byte[] result = fileIO.read(folderName, fileName, tagName);

				// A null read also reports code -1, while any exception from the read or the
				// conversion is reported as code -2.
				if (result == null) {
					sendErrorMsg(-1, "the data is null");
					ULog.e(TAG,"没有找到指定的数据 rootPath:"+rootPath+" folderName:"+folderName+" fileName"+fileName+" tagname"+tagName);
				} else {
					Object data = covert(result);
					// The converted object is stored on the task before completion so the complete
					// listener can read it from there.
					task.setObject(data);

					sendCompleteMsg();
				}
			} catch (Exception e) {
				ULog.d("TAG", "没有SD卡，无法存储文件");
				sendErrorMsg(-2, "没有SD卡，无法存储文件");
			}
		}
	}

	/**
	 * 获取存放的文件夹名称
	 */
	protected abstract String getFolderName(String url,
			Map<String, String> params);

	/**
	 * 获取文件名
	 */
	protected abstract String getFileName(String url, Map<String, String> params);

	/**
	 * 获取当前任务标签
	 */
	protected abstract String getTagName(String url, Map<String, String> params);

	/**
	 * 获取当前任务安装状态
	 */
	protected abstract int getTaskInstallState(String url,
			Map<String, String> params);
}
