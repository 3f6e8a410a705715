/*
 * Buffers reading records for a logged-in user and uploads them in batches. An add op stores the
 * ReadLog extra unless a log with the same image id is already buffered, and the buffer is sent
 * once it holds 10 entries. An update op sends whatever is buffered. uploadReadLogs copies the
 * batch into an ImageLogLoader, clears the buffer and runs the loader on the image log pool, where
 * LogUploadCompleteListener and LogUploadErrorListener receive it.
 */
package com.u17.comic.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.URL;
import com.u17.comic.model.ReadLog;
import com.u17.comic.util.AppContextUtil;
import com.u17.loader.JsonLoader;
import com.u17.util.Base64;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ComicLogService extends Service{

	ArrayList<ReadLog> readLogs = new ArrayList<ReadLog>();
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}
	
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public void onCreate() {
		Config.getInstance().initConfig(this);
		if (readLogs == null) {
			readLogs = new ArrayList<ReadLog>();
		}
		super.onCreate();
	}

	public void onStart(Intent intent, int startId) {
		Config.getInstance().readConfig();
		super.onStart(intent, startId);
		// Nothing is buffered or sent while the configured userId is 0.
		if (Config.getInstance().userId != 0) {
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					String op = bundle.getString("op");
					if (op.equals("add")) {
						final ReadLog readLog = (ReadLog) bundle.get("log");
						if(readLog != null){
			    			boolean canAdd = true;
			    			for(ReadLog log : readLogs){
			    				if(readLog.getImageId() == log.getImageId()){
			    					canAdd = false;
			    					break;
			    				}
			    			}
			    			if(canAdd){
			    				readLogs.add(readLog);
			    			}
			    			if(readLogs.size() >= 10){
			    				uploadReadLogs();
			    			}
						}
					} else if (op.equals("update")) {
						uploadReadLogs();
					}
				}
			}
		}
	}
	
	private void uploadReadLogs(){
		if (readLogs.size() != 0) {
			// Without a network connection the buffer is kept for a later attempt.
			if(AppContextUtil.isNetWorking(this)){
    			JSONObject json = new JSONObject();
    			try {
					for (ReadLog log : readLogs) {
						// Logs are grouped by comic. For example, comicId 5, imageId 7, page 3 and
						// chapter 9 give {"c5":{"i7":"3_9"}}, and a second image of comic 5 joins
						// the same inner object.
						if(json.has("c"+log.getComicId())){
							JSONObject ij = json.getJSONObject("c"+log.getComicId());
							ij.put("i" + log.getImageId(),
									log.getPageNo() + "_" + log.getChapterId());
						}else{
							JSONObject ij = new JSONObject();
							ij.put("i" + log.getImageId(),
									log.getPageNo() + "_" + log.getChapterId());
							json.put("c" + log.getComicId(), ij);
						}
					}
					json.put("count", readLogs.size());
					
					String logStr = Base64.encode(json.toString());
					String url = URL.getImageLogURL();

					if (AppContextUtil.isNetWorking(this)) {
						ImageLogLoader logLoader = new ImageLogLoader(url);
						// The loader copies the logs into its own list before the buffer is
						// cleared, so the upload listeners can still reach this batch.
						logLoader.setLogData(readLogs);
						readLogs.clear();
						// The JSON, with a count field holding the batch size, is Base64 encoded
						// and then URL encoded as the image_ids form value.
						logLoader.setPostData("image_ids=" + URLEncoder.encode(logStr));
						logLoader.setOnLoadCompleteListener(new LogUploadCompleteListener(ComicLogService.this, logLoader));
						logLoader.setOnLoadErrorListener(new LogUploadErrorListener(ComicLogService.this, logLoader));
						U17Comic.getImageLogPool().execute(logLoader);
					}
    			} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	

	public void onDestroy() {
		U17Comic.getImageLogPool().clear();
		super.onDestroy();
	}

	class ImageLogLoader extends JsonLoader {

		private List<ReadLog> logData = new ArrayList<ReadLog>();

		public ImageLogLoader(String url) {
			super(url, ComicLogService.this);
		}

		public void setLogData(List<ReadLog> data) {
			logData.addAll(data);
		}

		public List<ReadLog> getLogData() {
			return logData;
		}

		public void clearLogData() {
			logData = null;
		}
	}
}
