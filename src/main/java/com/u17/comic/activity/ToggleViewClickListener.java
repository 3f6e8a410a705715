/*
 * Shows or hides the chapter list panel on each click.
 */
package com.u17.comic.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class ToggleViewClickListener implements OnClickListener
{

	ToggleViewClickListener(ReadActivity readActivity)
	{
		activity = readActivity;
	}

	public void onClick(View v)
	{
		// chapterListVisible mirrors the panel's visibility, and every change to one must change
		// the other.
		if(activity.chapterListVisible)
		{
			activity.chapterListVisible = false;
			activity.chapterListContainer.setVisibility(View.INVISIBLE);
		} else
		{
			activity.chapterListVisible = true;
			activity.chapterListContainer.setVisibility(View.VISIBLE);
		}
	}

	final ReadActivity activity;
}
