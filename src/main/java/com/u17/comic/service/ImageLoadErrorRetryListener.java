/*
 * On a failed image load, schedules a type 3 RetryRunnable 300 ms later. It calls loadImageFile
 * again for the same task and image entity, bounded by the service's image retry count.
 */
package com.u17.comic.service;

import com.u17.comic.entity.ImageEntity;
import com.u17.comic.model.ComicLoadTask;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

/**
 * 下载图片失败监听
 */
final class ImageLoadErrorRetryListener implements Loader.OnLoadErrorListener {
    final ComicLoadService service;
    final ComicLoadTask task;
    final ImageEntity entity;

    ImageLoadErrorRetryListener(ComicLoadService service, ComicLoadTask task, ImageEntity imageEntity) {
        this.service = service;
        this.task = task;
        this.entity = imageEntity;
    }

    @Override
    public final void onLoadError(LoaderTask task, int i, String s) {
        task.getObject();

        // The field this.task is compared here, not the loader task parameter that shadows it; a
        // paused service or a chapter change cancels the retry.
        if (service.isPause || !this.task.getChapterId().equals(service.currentTask.getChapterId())) {
            return;
        }

        RetryRunnable retryRunnable = new RetryRunnable(service, (byte) 0);
        retryRunnable.retryType = 3;
        retryRunnable.task = this.task;
        retryRunnable.entity = entity;
        service.handler.postDelayed(retryRunnable, 300L);
    }
}
