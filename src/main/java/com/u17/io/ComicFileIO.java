/*
 * Stores keyed binary records in files under a directory on external storage, with an optional
 * encryption of each payload. Each file is a run of appended records, each made of a writeUTF key,
 * a four-byte length and that many payload bytes. write appends one record, and read scans from
 * the start until the key matches. createFile, delete and deleteAll manage the files and
 * directories.
 */
package com.u17.io;

import android.os.Environment;
import android.text.TextUtils;

import com.u17.comic.U17Comic;
import com.u17.comic.ULog;
import com.u17.comic.util.Encrypt;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ComicFileIO {

	/**
	 * Absolute root made of the external storage directory followed by the relative path given to
	 * the constructor.
	 */
	private String rootPath;
	
	private static String TAG = ComicFileIO.class.getSimpleName();
	
	/**
	 * 保存下载信息的加密方式.
	 */
	private Encrypt encrypt;
	
	/**
	 * Type 2 selects the preload encryption and type 1 the standard one; any other value stores
	 * payloads as given.
	 */
	public ComicFileIO( String rootPath ,int type) {
		if(type == 2){
			encrypt = U17Comic.getPreLoadEncrypt();
		}else if( type == 1 ){
			encrypt = U17Comic.getEncrypt();
		}else{
			encrypt = null;
		}
		
		//如果没有sd卡.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			
			throw new IllegalArgumentException("no sd card can't save file");
		}else{
			this.rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + rootPath;
		}
		
		File rootfile = new File(this.rootPath);
		
		// This checks the relative parameter, not the full path: when it is empty, or the root
		// exists as a plain file, the constructor throws, and otherwise missing directories are
		// created.
		if( TextUtils.isEmpty(rootPath) || rootfile.isFile() ){
			throw new IllegalStateException("root path is not exsit" );
		}else{
			if( !rootfile.exists() ){
				rootfile.mkdirs();
			}
		}
	}

	
	
	/**
	 * 创建文件.
	 * @param path
	 * @param fileName
	 * @return
	 */
	public boolean createFile(String path , String fileName ){
		path = rootPath + path;
		File rfile = new File(path);
		
		boolean result  = false;
		/**
		 * 检查跟目录文件是否存在.
		 */
		if(  rfile.exists() ){
			result = true;
		}else{
			/***
			 * 创建目录文件夹，判断创建是否成功.
			 */
			result = rfile.mkdirs();
		}
		
		// When mkdirs fails, result stays false and no file is tried; a file that already exists
		// counts as success.
		if(result ){
			File file = new File( rfile , fileName);
			if( !file.exists() ){
				try {
					file.createNewFile();
				} catch (IOException e) {
					result = false;
					ULog.e(TAG, "create file:" + fileName + " error" );
				}
			}
		}
		return result;
	}
	
	
	/**
	 * 读取文件.
	 * @param path
	 * @param fileName
	 * @param key
	 * @return
	 */
	public byte[] read( String path , String fileName ,String key ){
		// Returns the decrypted payload of the first record whose key equals the trimmed key, or
		// null when the file is missing, no key matches, the payload is short or an I/O error
		// occurs.
		path = rootPath + path;
		byte[] data = null;
		File obj = new File( path , fileName );
		/**
		 * 从文件中读取信息.
		 */
		if( obj.exists() ){
			RandomAccessFile raf = null;
			try {
				
				raf =  new RandomAccessFile( obj , "r");
				while(true){
					String _key = raf.readUTF();
					int size = raf.readInt();
					if( _key.equals( key.trim() ) ){
						byte[] tmp = new byte[size];
						int readlen = raf.read(tmp);
						// When the last record is truncated, fewer bytes are read than its stored
						// length, and the method returns null rather than partial data.
						if( size==readlen){
							 data = tmp;
							 if(encrypt!=null){
								 data = encrypt.convertEncryptToData(data);
							 }
						}else{
							 ULog.e(TAG, "read data size is error");
						}
						break;
					}else{
						// A non-matching record is skipped by its stored length, which puts the
						// loop on the next key.
						raf.skipBytes(size);
					}
				}
				
			} catch (EOFException e) {
				// Reaching the end of the file is how a missing key shows up.
				ULog.d(TAG, "find all file not find data");
			} catch (IOException e) {
			} finally {
				
				if(raf!=null){
					try {
						raf.close();
					} catch (IOException e) {
					}
				}
				
			}
		}
		
		return data;
	}
	
	
	/**
	 * 写入信息.
	 * @param fileName
	 * @param key
	 * @param data
	 */
	public boolean write( String path , String fileName ,String key , byte[] data){
		// When the same key is written twice, a second record is appended, and read still returns
		// the first one.
		path = rootPath + path;
		File rfile = new File( path );
		
		boolean result  = false;
		/**
		 * 检查跟目录文件是否存在.
		 */
		if(  rfile.exists() ){
			result = true;
		}else{
			/***
			 * 创建目录文件夹，判断创建是否成功.
			 */
			result = rfile.mkdirs();
		}
		
		/**
		 * 创建指定文件.
		 */
		if(result ){
			File file = new File( rfile , fileName);
			if( !file.exists() ){
				try {
					file.createNewFile();
				} catch (IOException e) {
					result = false;
					ULog.e(TAG, "create file:" + fileName + " error" );
					return result;
				}
			}
			result = false;
			RandomAccessFile raf = null;
			
			try {
				
				 raf  = new RandomAccessFile( file ,"rw" );
				 // Seeking to the end makes every write an append that leaves earlier records
				 // intact.
				 raf.seek( raf.length());
				 /***
				  * 写入数据的key.
				  */
				 raf.writeUTF(key.trim());
				 /***
				  * 写入数据.
				  */
				 if( encrypt!=null ){
					 // Encrypting a clone leaves the caller's array unchanged, and the length
					 // written next is that of the encrypted bytes, which read uses to skip
					 // records.
					 data = encrypt.convertDataToEncrypt(data.clone());
				 }
				 /**
				  * 写入信息长度.
				  */
				 raf.writeInt(data.length);
				 raf.write( data );
				 
				 result = true;
				
			} catch (FileNotFoundException e) {
				ULog.e(TAG, "no such file:" + fileName );
			} catch (IOException e) {
			} finally {
				
				if(raf!=null){
					try {
						raf.close();
					} catch (IOException e) {
					}
				}
				
			}
		}
		
		return result;
	}
	
	
	/***
	 * 删除文件.
	 * @param fileName
	 */
	public boolean delete( String path , String fileName ){
		path = rootPath + path;
		File rfile = new File( path );
		
		// Starts as true, so a missing directory or file counts as deleted.
		boolean result = true;
		if( rfile.exists() ){
			File file = new File(rfile , fileName);
			if(file.exists()){
				result = file.delete();
				/***
				 * 如果改文件夹下面没有文件,那么就删除改文件夹.
				 */
				if(result){
					File[] files = rfile.listFiles();
					if( files != null && files.length==0 ){
						rfile.delete();
					}
				}
			}
		}
		return result;
	}
	
	public boolean deleteAll(String path){
		// Works from the external storage root rather than rootPath, clearing subdirectories
		// recursively before removing the directory; returns true only if storage is mounted and
		// the directory existed.
		boolean result = false;
		if ( !Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) ){
			
		}else{
			File file = new File( Environment.getExternalStorageDirectory().getAbsolutePath() + path );
			if( file.exists() ){
				File[] files = file.listFiles();
				if(files != null && files.length > 0){
					for(File f : files ){
						if(f.isFile()){
							f.delete();
						}else if( f.isDirectory() ){
							// path is relative to the sd card root
							deleteAll( path + "/" + f.getName());
						}
					}
				}
				file.delete();
				result = true;
			}
		}
		return result;
	}
}
