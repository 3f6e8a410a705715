/*
 * Runs the download steps on the handler's thread, dispatching on msg.what. Code 2 finishes a
 * chapter, 3 pauses the current one, and 4 to 6 go on with the task and entity held in the public
 * fields. Senders set those fields before sending an empty message, so they are state shared
 * between the sending thread and this handler.
 */
package com.u17.comic.service;

import android.os.Handler;
import android.os.Message;

import com.u17.comic.entity.ImageEntity;
import com.u17.comic.model.ComicLoadTask;

/*
 * 处理下载流程中的消息
 */
final class LoadHandler extends Handler {
    /**
     * Cases 4, 5 and 6 read these fields; a message sent before they are set works on null or on
     * an earlier task.
     */
    public ComicLoadTask task = null;
    public ImageEntity entity = null;
    final ComicLoadService service;

    LoadHandler(ComicLoadService comicLoadService) {
        super();
        service = comicLoadService;
    }

    LoadHandler(ComicLoadService comicLoadService, byte b) {
        this(comicLoadService);
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case 2: {
                // 章节下载完成
                ComicLoadTask task = (ComicLoadTask) msg.obj;
                service.loadTaskManager.loadingTaskCompelete();
                service.sendLoadComplete(task.getChapterId());
                service.postDelayedLoad();
                break;
            }
            // Pausing marks the task with state 4, clears isLoading and posts a delayed load; when
            // no task needs loading nothing happens.
            case 3:
                // 暂停当前下载任务
                ComicLoadTask comicLoadTask = service.loadTaskManager.getNeedLoadingTask();
                if (comicLoadTask != null) {
                    comicLoadTask.setChapterLoadState(4);
                    service.loadTaskManager.pauseLoadById(comicLoadTask.getChapterId());
                    service.isLoading = false;
                    service.sendLoadPause(comicLoadTask.getChapterId());
                    service.postDelayedLoad();
                }
                break;
            case 4:
                service.continueChapterLoad(task);
                break;
            case 5:
                service.loadTaskManager.updateLoadingTask();
                service.loadImageFile(task, entity);
                break;
            case 6:
                // arg1 is an index into the chapter's image id list; for example, arg1 of 2 makes
                // the third id the image now loading.
                int i = msg.arg1;
                task.setChapterLoadingImageId((Integer) task.getChapterImageIds().get(i));
                service.loadTaskManager.updateLoadingTask();
                service.requestImageDownload(task);
                break;
        }
    }

}
