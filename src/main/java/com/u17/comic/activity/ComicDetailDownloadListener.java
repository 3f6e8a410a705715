/*
 * Starts downloading the chapters the user ticked on the comic detail screen. The chosen chapters
 * are handed to a ComicDetailChapterLoadThread run on the app's thread pool, and a progress dialog
 * is shown while the task is prepared.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.U17Comic;
import com.u17.comic.model.Chapter;

import java.util.List;

final class ComicDetailDownloadListener implements View.OnClickListener {
	final ComicDetailActivity activity;

	ComicDetailDownloadListener(final ComicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Without cover data, the cover bytes are requested again and the user is asked to retry, and no
		// download starts.
		if (activity.coverData == null) {
			ComicDetailActivity.loadCoverData(activity);
			activity.displayToast("漫画信息获取失败，请重新尝试开始");
			return;
		}
		// Without a chapter list adapter, the click does nothing.
		if (activity.loadListAdapter != null) {
			List<Chapter> selectedList = activity.loadListAdapter
					.getSelectedChapters();
			// An empty selection starts no thread; it only shows a toast asking the user to pick
			// chapters first.
			if (selectedList.size() != 0) {
				ComicDetailChapterLoadThread newloadthread = new ComicDetailChapterLoadThread(
						activity);
				// Chapters are given to the thread before it is submitted, so they are in place
				// when it starts running.
				newloadthread.loadChapters(selectedList);
				U17Comic.getThreadPool().execute(newloadthread);
				activity.showProgressDialog("下载任务","正在准备开始下载任务");
			} else {
				activity.displayToast("亲~请先选择需要下载的章节");
			}
		}
	}
}
