/*
 * Background thread that queues download tasks for the given chapters and then sends message 1 to
 * the activity's loadCallback. loadChapters must be called before start(), because run does
 * nothing while state is not 1.
 */
package com.u17.comic.activity;

import com.u17.comic.model.Chapter;

import java.util.List;

final class ComicDetailChapterLoadThread extends Thread {
    final ComicDetailActivity activity;
    private List<Chapter> chapters;
    private int state;

    ComicDetailChapterLoadThread(ComicDetailActivity activity) {
        this.activity = activity;
    }

    public final void loadChapters(List<Chapter> chapters) {
        this.state = 1;
        this.chapters = chapters;
    }

    @Override
    public final void run() {
        switch (this.state) {
            case 1:
                ComicDetailActivity.addLoadTasks(this.activity, this.chapters);
                this.activity.loadCallback.sendEmptyMessage(1);
                return;
            default:
                return;
        }
    }
}
