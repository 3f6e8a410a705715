package com.u17.comic.adapter;

import com.u17.comic.entity.ComicEntity;
import com.u17.comic.model.ComicLoadTask;

/**
 * Callbacks for reading a chapter, opening a task's menu, or opening a whole comic's menu.
 */
public interface DownloadedComicAdapter$DownloadedComicAdapterListener {
	public void onReadChapter(int comicId, int chapterId);

	public void onOpenMenu(ComicLoadTask task);

	public void onOpenComicMenu(ComicEntity entity);
}
