/*
 * Delete-all callback from DownFileDialog that passes the chosen comic entity on to
 * DownloadedActivity.confirmDeleteComic.
 */
package com.u17.comic.activity;

import com.u17.comic.entity.ComicEntity;
import com.u17.comic.ui.DownFileDialog;

final class DownloadedDeleteCallbackListener implements DownFileDialog.DeleteAllCallBack {
    final DownloadedActivity activity;

    DownloadedDeleteCallbackListener(DownloadedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void deleteCallBack(ComicEntity entity) {
        DownloadedActivity.confirmDeleteComic(this.activity, entity);
    }
}
