package com.u17.comic.ui;

import com.u17.comic.entity.ComicEntity;

public interface DownFileDialog$DeleteAllCallBack{
	/**
	 * Receives the dialog's entity after delete-all is chosen and the dialog closes.
	 */
	void deleteCallBack(ComicEntity entity);
}
