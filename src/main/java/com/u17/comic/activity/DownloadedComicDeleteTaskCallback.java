/*
 * Result callback for deleting a downloaded comic. On success the comic is removed from the
 * adapter by id and the storage info is refreshed. On failure a toast names the comic and the
 * returned reason. The dialog is cancelled in both cases.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

import com.u17.comic.manager.ComicLoadTaskManager;

final class DownloadedComicDeleteTaskCallback implements ComicLoadTaskManager.DeleteTaskCallback {
    final DownloadedComicDeleteDialogListener parent;
    final DialogInterface dialog;

    DownloadedComicDeleteTaskCallback(DownloadedComicDeleteDialogListener parent, DialogInterface dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void run(boolean success, String result) {
        if (success) {
            this.parent.activity.comicAdapter.removeData(this.parent.entity.getId());
            this.parent.activity.updateStorageInfo();
        } else {
            this.parent.activity.displayToast("删除任务:" + this.parent.entity.getName() + "失败:" + result);
        }
        this.dialog.cancel();
    }
}
