/*
 * Routes adapter events on the downloaded list. Reading a chapter opens the reader by comic and
 * chapter id with both trailing flags false. A task menu asks to confirm deleting that chapter
 * task, and a comic menu opens the download file dialog.
 */
package com.u17.comic.activity;

import com.u17.comic.adapter.DownloadedComicAdapter;
import com.u17.comic.entity.ComicEntity;
import com.u17.comic.model.ComicLoadTask;
import com.u17.comic.util.IntentUtil;

final class DownloadedComicListener implements DownloadedComicAdapter.DownloadedComicAdapterListener {
    final DownloadedActivity activity;

    DownloadedComicListener(DownloadedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReadChapter(int comicId, int chapterId) {
        IntentUtil.startReadActivity(this.activity, comicId, chapterId, null, Boolean.valueOf(false), Boolean.valueOf(false));
    }

    @Override
    public final void onOpenMenu(ComicLoadTask task) {
        // A null task is ignored, so no confirmation dialog appears.
        if (task != null) {
            DownloadedActivity.confirmDeleteTask(this.activity, task);
        }
    }

    @Override
    public final void onOpenComicMenu(ComicEntity entity) {
        DownloadedActivity.showDownFileDialog(this.activity, entity);
    }
}
