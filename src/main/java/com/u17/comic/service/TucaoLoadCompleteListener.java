/*
 * Handles the tucao list loaded for one image. A result that fails to parse schedules a type 2
 * retry. A non-empty list is saved on a TucaoSaveThread, and an empty list goes straight to
 * message 5 on the service handler with this task and entity.
 */
package com.u17.comic.service;

import com.u17.comic.entity.ImageEntity;
import com.u17.comic.json.JsonParse;
import com.u17.comic.model.ComicLoadTask;
import com.u17.comic.model.TuCao;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

import java.util.List;

import org.json.JSONArray;

/**
 * tucao下载完成
 */
final class TucaoLoadCompleteListener implements Loader.OnLoadCompleteListener {
    final ComicLoadService service;
    final ComicLoadTask task;
    final ImageEntity entity;

    TucaoLoadCompleteListener(ComicLoadService service, ComicLoadTask task, ImageEntity imageEntity) {
        this.service = service;
        this.task = task;
        this.entity = imageEntity;
    }

    @Override
    public final void onLoadComplete(LoaderTask task) {
        if (service.isPause || !this.task.getChapterId().equals(service.currentTask.getChapterId())) {
            return;
        }

        List<TuCao> tucaoList = JsonParse.parseTucaoList((JSONArray) task.getObject());
        // A null parse is handled as a failed chapter request, so it uses the chapter retry count
        // rather than the image one.
        if (tucaoList == null) {
            RetryRunnable retryRunnable = new RetryRunnable(service, (byte) 0);
            retryRunnable.retryType = 2;
            retryRunnable.task = this.task;
            service.handler.postDelayed(retryRunnable, 300L);
        } else {
            // Only a parsed list, empty or not, resets the chapter retry count.
            service.resetChapterRetryCount();
            if (tucaoList.size() != 0) {
                TucaoSaveThread tucaoSaveThread = new TucaoSaveThread(this, tucaoList);
                tucaoSaveThread.start();
            } else {
                // The fields are set on the handler before the message is sent, because handling
                // message 5 reads them.
                service.handler.entity = entity;
                service.handler.task = this.task;
                service.handler.sendEmptyMessage(5);
            }
        }
    }
}
