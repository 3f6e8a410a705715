package com.u17.loader;

import android.content.Context;

import com.u17.comic.ULog;

import java.io.File;
import java.io.FileOutputStream;

public class DownLoader extends BaseNetLoader {

	private static final String TAG =  DownLoader.class.getName();
	private String dirPath ;
	private String fileName;
	
	public DownLoader(Context context,String url,String path2,String fileName) {
		super(context);
		dirPath = path2;
		this.fileName = fileName;
		setUrl(url);
	}

	/**
	 * Writes the bytes to dirPath/fileName and replaces any existing content. A failed write is
	 * sent as a load error, which suppresses the completion. Returns null, so the task object is
	 * null on completion.
	 */
	@Override
	protected Object covert(byte[] data) {
		try{
			File dirFile= new File(dirPath);
			if(!dirFile.exists()){
				dirFile.mkdirs();
			}
			File file = new File(dirPath+"/"+fileName);
			ULog.d(TAG, "app file cover============");
			if(!file.exists()) file.createNewFile();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
				out.flush();
			} finally {
				out.close();
			}
		} catch(Exception e){
			ULog.e(TAG, "save file error,"+e.getMessage());
			sendErrorMsg(-1, "save file error,"+e.getMessage());
		}
		return null;
	}

}
