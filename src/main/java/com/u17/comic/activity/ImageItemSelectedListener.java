/*
 * Runs each time the reader selects an image. It refreshes the tucao count, page indicator and
 * status bar, stores selectedImagePos and writes a read log entry with a one-based page number.
 */
package com.u17.comic.activity;

import com.u17.comic.Config;
import com.u17.comic.model.Image;
import com.u17.comic.ui.ImageTouchContainer.OnItemSelectedListner;

final class ImageItemSelectedListener implements OnItemSelectedListner
{

	ImageItemSelectedListener(ReadActivity readActivity)
	{
		activity = readActivity;
	}

	public void onItemSelected(int selectPosition)
	{
		activity.closeToastIfDisplay();
		activity.updateTucaoCount(selectPosition);
		activity.updatePageIndicator(selectPosition);
		activity.refreshStatusBar(selectPosition);
		activity.selectedImagePos = selectPosition;
		// The page is selectPosition + 1, so the first image is logged as page 1.
		activity.addReadLog(activity.comicDetail.getComicId(), ((Image)activity.imageAdapter.getItem(selectPosition)).getImageId(), activity.currentChapter.getChapterId(), selectPosition + 1);
		// With tucao visible, the loop runs only in model 1052672 with looping on. Otherwise
		// tucaoLoopWasOn is set to whether the old display model was anything other than 1056768.
		if(Config.getInstance().isTucaoVisible)
		{
			if(activity.imageContainer.getTucaoModel() == 1052672 && activity.imageContainer.getTucaoLoop())
				activity.setTucaoLoopRunning(true);
			else
				activity.setTucaoLoopRunning(false);
		} else
		if(activity.imageContainer.getOldDisplayModel() == 1056768)
			activity.tucaoLoopWasOn = false;
		else
			activity.tucaoLoopWasOn = true;
	}

	final ReadActivity activity;
}
