/*
 * Fetches JSON over the network with gzip requested and a 5000 ms read timeout, and converts the
 * body into a JSONArray, or null if parsing fails.
 */
package com.u17.loader;

import android.content.Context;

import com.u17.comic.ULog;

import org.json.JSONArray;

public class JsonLoader extends BaseNetLoader {

	private final static String TAG = JsonLoader.class.getName();
	public JsonLoader(Context context) {
		super(context);
		useGzip = true;
		setReadTimeOut(5000);
	}

	public JsonLoader(String url, Context context) {
		super(context);
		setUrl(url);
		useGzip = true;
		setReadTimeOut(5000);
	}
	
	public JsonLoader(String url, boolean sync, Context context) {
		super(sync, context);
		setUrl(url);
		useGzip = true;
		setReadTimeOut(5000);
	}

	private boolean isJsonStart(String jsonStr){
		return jsonStr.substring(0, 1).equals("{") || jsonStr.substring(0, 1).equals("[");
	}
	
	@Override
	protected Object covert(byte[] data) {
		 JSONArray array = null;
		
		try {
			String jsonStr = new String(data, "utf-8");
			// Leading characters are dropped until a { or [, and then an object is wrapped in
			// brackets, e.g. x{"a":1} becomes [{"a":1}]. If neither character appears, substring
			// on the emptied string throws and null is returned.
			while(!isJsonStart(jsonStr)){
				jsonStr = jsonStr.substring(1);
			}
			if(!jsonStr.substring(0, 1).equals("[")){
				jsonStr = "["+jsonStr+"]";
			}
			if(jsonStr.length() >= 5){
				ULog.d(TAG, jsonStr.substring(0, 1)+"("+jsonStr.substring(1, 2)+")("+jsonStr.substring(2,3)+")("+jsonStr.substring(3, 4)+")"+jsonStr.substring(4,5));
			}
			array = new JSONArray(jsonStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return array;
	}

}
