/*
 * On a failed image list request, posts a RetryRunnable with type 1 for the same task 300 ms
 * later, unless the service was paused or switched chapters in the meantime.
 */
package com.u17.comic.service;

import com.u17.comic.model.ComicLoadTask;
import com.u17.loader.Loader.OnLoadErrorListener;
import com.u17.loader.LoaderTask;

/**
 * 章节图片列表加载出错
 */
final class ChapterImageListErrorListener implements OnLoadErrorListener{
	
	final ComicLoadService service;
	final ComicLoadTask task;
	
	ChapterImageListErrorListener(final ComicLoadService service, final ComicLoadTask task){
		this.service = service;
		this.task = task;
	}

	@Override
	public final void onLoadError(LoaderTask loaderTask, int error, String message) {
		//防止下载过程中停止任务
		if(service.isPause || !task.getChapterId().equals(service.currentTask.getChapterId())){
			return;
		}
		//重新获取章节图片列表
		RetryRunnable retryRunnable = new RetryRunnable(service);
		retryRunnable.retryType = 1;
		retryRunnable.task = task;
		service.handler.postDelayed(retryRunnable, 300);
	}
}
