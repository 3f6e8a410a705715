/*
 * Confirm-button handler that deletes a downloaded comic by id through the activity's task
 * manager. The dialog stays open until DownloadedComicDeleteTaskCallback cancels it after the
 * delete reports back.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

import com.u17.comic.entity.ComicEntity;

final class DownloadedComicDeleteDialogListener implements android.content.DialogInterface.OnClickListener {
    final DownloadedActivity activity;
    final ComicEntity entity;

    DownloadedComicDeleteDialogListener(DownloadedActivity activity, ComicEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.taskManager.deleteComic(this.entity.getId(), true, new DownloadedComicDeleteTaskCallback(this, dialog));
    }
}
