/*
 * Adapts the download receiver's listener interface to BaseActivity. Each of the five callbacks
 * passes its comic id, plus the progress value or error text, unchanged to the matching onLoad
 * method, so BaseActivity gets every download event without implementing the receiver interface.
 */
package com.u17.comic.activity;

import com.u17.comic.receiver.ComicLoadReceiver;

/**
 * 把漫画下载的各个回调转发给 BaseActivity
 */
final class BaseActivityLoadListener implements ComicLoadReceiver.ComicLoadListner {
	/**
	 * Every callback dereferences this reference, so it must be set before the receiver fires any
	 * event.
	 */
	final BaseActivity activity;
	
	BaseActivityLoadListener(BaseActivity activity){
		this.activity=activity;
	}
	@Override
	public final void onStart(int comicId) {
		activity.onLoadStart(comicId);
	}

	@Override
	public final void onProcess(int comicId, int process) {
		activity.onLoadProcess(comicId, process);
	}

	@Override
	public final void onPause(int comicId) {
		activity.onLoadPause(comicId);
	}

	@Override
	public final void onError(int comicId, String errorMsg) {
		activity.onLoadError(comicId, errorMsg);
	}

	@Override
	public final void onCompelete(int comicId) {
		activity.onLoadCompelete(comicId);
	}

}
