/*
 * Main-thread handler for the comic detail screen. Message 1 marks the selected chapters in the
 * text list, removes them from the download list and switches to the download layout. Message 2
 * fills the screen once comic info has loaded.
 */
package com.u17.comic.activity;

import android.os.Handler;
import android.os.Message;

import com.u17.comic.model.Chapter;

import java.util.List;

final class ComicDetailHandler extends Handler {
    final ComicDetailActivity activity;

    ComicDetailHandler(ComicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                List<Chapter> tasks = this.activity.loadListAdapter.getSelectedChapters();
                // When there is no selection the list updates are skipped, but the layouts still
                // switch and the progress dialog is still dismissed.
                if (tasks != null) {
                    for (Chapter chapter : tasks) {
                        this.activity.textListAdapter.updateChapterViewState(chapter);
                    }
                    this.activity.loadListAdapter.removeData(tasks);
                }
                // 8 is View.GONE and 0 is View.VISIBLE, so the empty and chapter-section layouts
                // are hidden and the download layout is shown.
                this.activity.emptyLayout.setVisibility(8);
                this.activity.downloadLayout.setVisibility(0);
                this.activity.chapterSectionLayout.setVisibility(8);
                this.activity.dismissProgressDialog();
                return;
            case 2:
                // Binds comic info before fetching the cover bytes and building the download list. The progress
                // bar is hidden last.
                this.activity.bindComicInfo();
                this.activity.updateCounts();
                ComicDetailActivity.loadCoverData(this.activity);
                ComicDetailActivity.refreshLoadList(this.activity);
                this.activity.progressBar.setVisibility(8);
                return;
            default:
                return;
        }
    }
}
