package com.u17.cache;

import java.io.Serializable;

/**
 * 缓存系统接口
 */
public interface Cache extends Serializable {

	/**
	 * 获取指定键的数据
	 * @param key 数据关键字
	 * @return 对应的数据
	 */
	public Object get(String key);

	/**
	 * 添加缓存数据
	 * @param key 数据对应的关键字
	 * @param value 缓存的数据
	 */
	public void put(String key, Object value);

	/**
	 * 删除指定键的缓存数据
	 * @param key 关键字
	 */
	public void remove(String key);

	/**
	 * 清空缓存
	 * @param delFiles 是否删除生成的缓存文件
	 */
	public void clear(boolean delFiles);

}
