/*
 * Scrambles or restores only the leading block of a byte array, in place, through the native
 * encrypt and decrypt functions of the image_encrypt library. The three keys set by initEncrypt
 * are passed to every native call, and the block size is keyA squared.
 */
package com.u17.comic.util;

public class ImageEncrypt implements Encrypt{
	
	private int keyA;
	private int keyB;
	private int keyC;
	private static final long serialVersionUID = -2405749104607531736L;
	private  static String tag = ImageEncrypt.class.getSimpleName();
	
	/**用于分块加密图片块的大小*/
	private int blockSize; 
	
	static{ 
		System.loadLibrary("image_encrypt"); 
	} 

	public ImageEncrypt(int keys1, int keys2, int keys3){
		initEncrypt(keys1, keys2, keys3);
	}
	
	public void initEncrypt(int keys1, int keys2, int keys3){
		this.keyA = keys1;
		this.keyB = keys2;
		this.keyC = keys3;
		// For example, keyA 8 gives a block of 64 bytes.
		blockSize = keyA * keyA;
	}
	
	@Override
	public byte[] convertDataToEncrypt(byte[] inputBuffer) {
		
		int length = inputBuffer.length;
		byte[] buf = new byte[blockSize];
		// Input shorter than the block is zero-padded in buf; only the first byteNum result bytes
		// are written back, so bytes past blockSize are left unchanged.
		int byteNum = Math.min(length, blockSize); 
		
		for(int i = 0; i < byteNum; i++){
			buf[i] = inputBuffer[i];
		}
		
		byte[] res = encrypt(buf, keyA, keyB, keyC);
		for(int i = 0; i < byteNum; i++ ){
			inputBuffer[i] = res[i];
		}
		// Returns the caller's own array, changed in place.
		return inputBuffer;
	}
	
	/**
	 * 图片解密
	 */
	@Override
	public byte[] convertEncryptToData(byte[] inputBuffer) {
		int length = inputBuffer.length;
		byte[] buf = new byte[blockSize];
		// This uses the same block rule as encryption, so decrypting reverses only the region that
		// was encrypted.
		int byteNum = Math.min(length, blockSize); 
		
		for(int i = 0; i < byteNum; i++){
			buf[i] = inputBuffer[i];
		}
		
		byte[] res = decrypt(buf, keyA, keyB, keyC);
		for(int i = 0; i < byteNum; i++ ){
			inputBuffer[i] = res[i];
		}
		return inputBuffer;
	}
	
	protected native byte[] decrypt(byte[] inputbuffer, int keys1, int keys2, int keys3);
	protected native byte[] encrypt(byte[] inputbuffer, int keys1, int keys2, int keys3);
}
