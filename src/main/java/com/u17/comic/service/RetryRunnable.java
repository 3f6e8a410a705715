/*
 * Delayed retry posted by the load listeners, where retryType picks the step to repeat. Type 1
 * reloads the chapter image list, 2 requests the image download again, and 3 reloads the single
 * image file in entity. Each type has its own counter on the service, and once that counter
 * reaches 12 an error is sent for the chapter instead.
 */
package com.u17.comic.service;

import com.u17.comic.entity.ImageEntity;
import com.u17.comic.model.ComicLoadTask;

/*
 * 下载重试
 */
final class RetryRunnable implements Runnable {
    public ComicLoadTask task;
    public ImageEntity entity;
    public int retryType;

    final ComicLoadService service;

    RetryRunnable(ComicLoadService comicLoadService) {
        super();
        service = comicLoadService;
    }

    RetryRunnable(ComicLoadService comicLoadService, byte b) {
        this(comicLoadService);
    }

    @Override
    public final void run() {
        // Checked again at run time, since the service may have paused or changed chapters during
        // the delay.
        if (service.isPause || !task.getChapterId().equals(service.currentTask.getChapterId())) {
            return;
        }

        switch (retryType) {
            case 1:
                // The count is raised before each retry: at 11 the retry runs and the count
                // becomes 12, and the next run sends the error, so 12 retries at most.
                if (service.jsonRetryCount < 12) {
                    service.jsonRetryCount++;
                    service.loadChapterImageList(task);
                } else {
                    service.sendLoadError(task.getChapterId().intValue(),
                            "下载任务:" + task.getChapterName() + " 网络连接错误,下载失败");
                }
                break;

            case 2:
                if (service.chapterRetryCount < 12) {
                    service.chapterRetryCount++;
                    service.requestImageDownload(task);
                } else {
                    service.sendLoadError(task.getChapterId().intValue(),
                            "下载任务:" + task.getChapterName() + " 网络连接错误,下载失败");
                }
                break;

            case 3:
                if (service.imageRetryCount < 12) {
                    service.imageRetryCount++;
                    service.loadImageFile(task, entity);
                } else {
                    service.sendLoadError(task.getChapterId().intValue(),
                            "下载任务:" + task.getChapterName() + " 网络连接错误,下载失败");
                }
                break;
        }

    }

}
