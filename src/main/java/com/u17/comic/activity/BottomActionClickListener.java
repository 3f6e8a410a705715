/*
 * Retries the earliest failed step of the reader's loading when the bottom action is tapped: the
 * comic detail first, then the chapter's image list, then the tucao of the selected image.
 */
package com.u17.comic.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.u17.comic.model.Image;

final class BottomActionClickListener implements OnClickListener
{

	BottomActionClickListener(ReadActivity readActivity)
	{
		activity = readActivity;
	}

	public void onClick(View v)
	{
		// The checks follow load order, so each tap retries only one step; the tucao retry needs
		// tucaoMode 5 and a failed last load.
		if(!activity.detailLoaded)
			activity.loadComicDetail();
		else
		if(!activity.imageListLoaded)
			activity.startLoadListDate(activity.chapterId);
		else
		if(activity.tucaoMode == 5 && !activity.lastLoadOk)
		{
			Image image = (Image)activity.imageAdapter.getItem(activity.selectedImagePos);
			activity.refreshTucao(image);
		}
	}

	final ReadActivity activity;
}
