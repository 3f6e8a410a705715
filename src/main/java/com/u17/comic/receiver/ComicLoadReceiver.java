/*
 * Turns the download broadcasts sent by ComicLoadService into calls on one registered
 * ComicLoadListner. The incoming action is compared with action strings read from resources, and
 * the chapterId, imageId and message extras are read under the same keys the service writes them
 * with. A listener has to be set through setLoadListner before any broadcast has an effect.
 */
package com.u17.comic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.u17.comic.R;

public class ComicLoadReceiver extends BroadcastReceiver{
	
	private ComicLoadListner loadListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// With no listener set, every broadcast is dropped without looking at its extras.
		if(loadListener != null){
			Bundle bundle = intent.getExtras();
			if(action.equals(context.getResources().getString(R.string.filter_comic_load_complete))){
				int chapterId = bundle.getInt("chapterId");
				loadListener.onCompelete(chapterId);
			}else if(action.equals(context.getResources().getString(R.string.filter_comic_load_error))){
				int chapterId = bundle.getInt("chapterId");
				String message = bundle.getString("message");
				loadListener.onError(chapterId, message);
			}else if(action.equals(context.getResources().getString(R.string.filter_comic_load_pause))){
				int chapterId = bundle.getInt("chapterId");
				loadListener.onPause(chapterId);
			}else if(action.equals(context.getResources().getString(R.string.filter_comic_load_process))){
				int chapterId = bundle.getInt("chapterId");
				int imageId = bundle.getInt("imageId");
				loadListener.onProcess(chapterId, imageId);
			}else if(action.equals(context.getResources().getString(R.string.filter_comic_load_start))){
				int chapterId = bundle.getInt("chapterId");
				loadListener.onStart(chapterId);
			}
		}
		
	}
	
	public void setLoadListner(ComicLoadListner lister){
		this.loadListener = lister;
	}

	/**
	 * One callback per broadcast action; onProcess reports the image that just finished within its
	 * chapter.
	 */
	public interface ComicLoadListner {
		public void onStart(int chapterId);
		public void onProcess(int chapterId, int imageId);
		public void onCompelete(int chapterId);
		public void onPause(int chapterId);
		public void onError(int chapterId, String message);
	}
	
}
