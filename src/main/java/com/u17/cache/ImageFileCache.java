/*
 * Stores byte arrays as files named by the MD5 of the trimmed key in a directory on external
 * storage, with an EvictingFileMap index that deletes the oldest file once maxFiles is exceeded.
 * Every public method runs under one ReentrantLock and swallows exceptions instead of throwing.
 */
package com.u17.cache;

import android.os.Environment;

import com.u17.comic.ULog;
import com.u17.util.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 以文件的形式保存在sd卡上的缓存。
 */
public class ImageFileCache implements Cache {

	private static final long serialVersionUID = 6965747351375020653L;
	// 最大维持文件个数
	int maxFiles = 20;
	// 最大缓冲区大小
	private int maxSize = Integer.MAX_VALUE;
	// sd card是否可用
	private boolean sdCardMounted = false;
	// 缓存维持在内存中的索引表
	protected EvictingFileMap<String, Long> map = new EvictingFileMap<String, Long>(this);
	private final Lock lock = new ReentrantLock();
	String cacheDir;

	/**
	 * 构造有参函数
	 * @param subDir  缓存文件存放再sd卡上所在路径
	 * @param maxFiles 缓存文件晚的个数
	 * @param maxSize 缓存能占用的最大空间
	 */ 
	public ImageFileCache(String subDir, int maxFiles, int maxSize) {
		try {
			lock.lock();

			// Without mounted external storage cacheDir stays null, maxFiles keeps its default of
			// 20 and no existing files are scanned.
			sdCardMounted = Environment.getExternalStorageState().equals("mounted");
			// 路径的构造直接在外部存储目录后面加上参数路径
			if (sdCardMounted) {
				cacheDir = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + subDir;
				File file = new File(cacheDir);
				if (!file.exists()) {
					file.mkdirs();
				}

				this.maxFiles = maxFiles;
				this.maxSize = maxSize;
				scanExistingFiles();
			}

		} catch (Exception e) {
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 扫描已存在的文件
	 */
	private void scanExistingFiles() {
		File files[] = new File(cacheDir).listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				// 如果文件个数超限.删除后产生的文件
				if (i >= maxFiles) {
					files[i].delete();
				} else {
					map.put(files[i].getName(), files[i].lastModified());
				}
			}
			ULog.d("ImageFileCache", "cache: init scan files count:"
					+ files.length);
		}
	}

	/**
	 * 获取指定键的数据
	 * @param key 数据关键字
	 * @return 对应的数据
	 */
	public Object get(String key) {
		
		byte[] data = null;
		try {
			lock.lock();
			String md5Key = MD5.getMD5(key.trim());// 获取key的MD5值
			map.get(md5Key);
			File file = new File(cacheDir, md5Key);// 建立缓存路径

			if (file.exists()) {
				// An empty file counts as a miss and is deleted together with its index entry.
				if (file.length() == 0) {
					file.delete();
					map.remove(md5Key);
					return null;
				}
				data = new byte[(int) file.length()];
				FileInputStream reader = new FileInputStream(file);
				reader.read(data);
				reader.close();
			} else {
				return null;
			}
		} catch (Exception e) {
		} finally {
			lock.unlock();
		}
		return data;
	}

	/**
	 * 添加缓存数据
	 * @param key 数据对应的关键字
	 * @param value 缓存的数据
	 */
	public void put(String key, Object value) {

		try {
			lock.lock();
			String md5Key = MD5.getMD5(key.trim());
			
			File file = new File(cacheDir, md5Key);
			OutputStream writer = null;
			try {
				if (!file.exists())
					file.createNewFile();
				// The file is truncated and rewritten; on a write failure it is deleted and
				// unindexed so no partial file is read back.
				writer = new FileOutputStream(file, false);
				writer.write((byte[]) value);
				writer.close();
			} catch (Exception e) {
				//写缓存失败
				e.printStackTrace();
				if (writer != null) {
					try {
						writer.close();
					} catch (Exception ignored) {
					}
				}
				file.delete();
				map.remove(md5Key);
				return;
			}

			// Indexing after a successful write can make EvictingFileMap delete the oldest file;
			// since the index keeps insertion order, re-putting a key keeps its old position and
			// get does not refresh it.
			map.put(md5Key, System.currentTimeMillis());
		} catch (Exception e) {
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 删除指定键的缓存数据
	 * @param key 关键字
	 */
	public void remove(String key) {

		try {
			lock.lock();
			String md5Key = MD5.getMD5(key.trim());
			File file = new File(cacheDir, md5Key);
			if (file.exists())
				file.delete();
			map.remove(md5Key);
		} catch (Exception e) {
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 清空缓存
	 * @param delFiles 是否删除生成的缓存文件
	 */
	public void clear(boolean delFiles) {
		try {
			lock.lock();
			// The index is always cleared; files on disk are deleted only when delFiles is true.
			map.clear();
			if (!delFiles)
				return;
			File[] files = new File(cacheDir).listFiles();
			if (files == null)
				return;
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		} catch (Exception e) {
		} finally {
			lock.unlock();
		}
	}

}
