/*
 * Turns a swipe past the first or last image into a move to the neighbouring entry of the chapter
 * list, or into a toast when there is no neighbour.
 */
package com.u17.comic.activity;

import com.u17.comic.model.Chapter;
import com.u17.comic.ui.ImageTouchContainer.OnOutImageEdgeListner;

final class ChapterEdgeListener implements OnOutImageEdgeListner
{

	ChapterEdgeListener(ReadActivity readActivity)
	{
		activity = readActivity;
	}

	public boolean onOutImageEdge(boolean isTop)
	{
		boolean result = false;
		int nextPos = activity.selectedChapterListIndex;
		// Going past the top selects the previous entry and going past the bottom the next; from
		// index 0 going up gives -1, which only shows a toast.
		if(isTop)
			nextPos--;
		else
			nextPos++;
		if(nextPos < 0)
			activity.displayToast("\u5DF2\u7ECF\u662F\u7B2C\u4E00\u7AE0\u4E86");
		else
		if(nextPos >= activity.chapterListAdapter.getCount())
		{
			activity.displayToast("\u5DF2\u7ECF\u662F\u6700\u540E\u4E00\u7AE0\u4E86");
		} else
		{
			Chapter nextChapter = (Chapter)activity.chapterListAdapter.getItem(nextPos);
			result = activity.openChapter(nextChapter, isTop);
		}
		// The result is false unless openChapter was called, in which case its own result is
		// returned.
		return result;
	}

	final ReadActivity activity;
}
