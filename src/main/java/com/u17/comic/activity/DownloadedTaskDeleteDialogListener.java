/*
 * Confirm-button handler that deletes one chapter download task by chapter id through the task
 * manager. DownloadedTaskDeleteTaskCallback updates the list and closes the dialog when the delete
 * returns.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

import com.u17.comic.model.ComicLoadTask;

final class DownloadedTaskDeleteDialogListener implements android.content.DialogInterface.OnClickListener {
    final DownloadedActivity activity;
    final ComicLoadTask task;

    DownloadedTaskDeleteDialogListener(DownloadedActivity activity, ComicLoadTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.taskManager.deleteTask(this.task.getChapterId(), new DownloadedTaskDeleteTaskCallback(this, dialog));
    }
}
