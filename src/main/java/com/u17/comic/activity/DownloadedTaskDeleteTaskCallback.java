/*
 * Result callback for deleting a chapter task. Success removes the task from the adapter and
 * refreshes the storage info. Failure shows a toast with the chapter name and the returned reason.
 * The dialog is cancelled either way.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

import com.u17.comic.manager.ComicLoadTaskManager;

final class DownloadedTaskDeleteTaskCallback implements ComicLoadTaskManager.DeleteTaskCallback {
    final DownloadedTaskDeleteDialogListener parent;
    final DialogInterface dialog;

    DownloadedTaskDeleteTaskCallback(DownloadedTaskDeleteDialogListener parent, DialogInterface dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void run(boolean success, String result) {
        if (success) {
            this.parent.activity.comicAdapter.removeComicTask(this.parent.task);
            this.parent.activity.updateStorageInfo();
        } else {
            this.parent.activity.displayToast("删除任务:" + this.parent.task.getChapterName() + "失败:" + result);
        }
        this.dialog.cancel();
    }
}
