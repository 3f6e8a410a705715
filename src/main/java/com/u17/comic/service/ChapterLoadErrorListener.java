/*
 * Reacts to a failed chapter load by scheduling a type 2 RetryRunnable on the service handler 300
 * ms later. That retry calls requestImageDownload again until the chapter retry count runs out.
 */
package com.u17.comic.service;

import com.u17.comic.model.ComicLoadTask;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

/**
 * 下载失败后延迟重试
 */
final class ChapterLoadErrorListener implements Loader.OnLoadErrorListener {
    final ComicLoadService service;
    final ComicLoadTask task;

    ChapterLoadErrorListener(ComicLoadService service, ComicLoadTask task) {
        this.service = service;
        this.task = task;
    }

    @Override
    public final void onLoadError(LoaderTask loaderTask, int i, final String s) {
        // A paused service or a switch to another chapter drops the error, so a stale failure
        // schedules no retry.
        if (service.isPause || !task.getChapterId().equals(service.currentTask.getChapterId())) {
            return;
        }
        RetryRunnable retryRunnable = new RetryRunnable(service, (byte) 0);
        retryRunnable.retryType = 2;
        retryRunnable.task = task;
        service.handler.postDelayed(retryRunnable, 300L);
    }
}
