/*
 * Extends the image file cache so that, once an Encrypt converter is set, byte arrays read back
 * pass through convertEncryptToData before being returned; values are cast to byte arrays, so
 * other types fail with a ClassCastException.
 */
package com.u17.cache;

import com.u17.comic.util.Encrypt;

public class ComicFileCache extends ImageFileCache {

	private static final long serialVersionUID = 2371501777779681244L;

	public ComicFileCache(String subDir, int maxFiles, int maxSize) {
		super(subDir, maxFiles, maxSize);
	}
	/**
	 * Stays null until setEncrypt is called, and while null get returns the stored bytes
	 * unchanged.
	 */
	private Encrypt encrypt;
	public void setEncrypt(Encrypt encrypt){
		this.encrypt = encrypt;
	}
	@Override
	public Object get(String key) {
		byte [] data = (byte [])super.get(key);
		if(data != null  && encrypt != null){
			data = encrypt.convertEncryptToData(data);
		}
		return data;
	}
	@Override
	public void put(String key, Object value) {
		byte [] data = (byte[]) value;
		if(data != null){
			byte[] encryptData = null;
			if(encrypt != null){
				encryptData = encrypt.convertDataToEncrypt(data);
			}
			super.put(key, data);
			
			if(encryptData!= null){
				for(int i = 0; i < encryptData.length;i++){
			          data[i] = encryptData[i];
				}
			}
			
		}
	}
}
