package com.u17.comic.adapter;

import com.u17.comic.entity.ComicEntity;
import com.u17.comic.model.ComicLoadTask;

/**
 * Callbacks for a comic's long-press menu, its detail page and a single chapter's menu.
 */
public interface LoadingComicAdapter$LoadComicListener {
	public void onOpenComicMenu(ComicEntity comic);
	
	public void onLookComicDetail(ComicEntity comic);
	
	public void onOpenMenu(ComicLoadTask chapter);
}
