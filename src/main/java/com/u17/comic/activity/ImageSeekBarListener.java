/*
 * Updates the page number while the page seek bar is dragged and jumps to that image only when the
 * thumb is released.
 */
package com.u17.comic.activity;

import android.widget.SeekBar;

import com.u17.comic.ui.CustomSeekBar.CustomSeeKBarChangeListener;

final class ImageSeekBarListener
	implements CustomSeeKBarChangeListener
{

	ImageSeekBarListener(ReadActivity readActivity)
	{
		progress = 0;
		activity = readActivity;
	}

	public void onStartTrackingTouch(SeekBar seekbar)
	{
	}

	public void onStopTrackingTouch(SeekBar seekbar)
	{
		activity.imageContainer.setSelectionImage(progress);
	}

	public void onProgressChanged(SeekBar seekbar, int current, boolean isFromUser)
	{
		// The position is cached so that onStopTrackingTouch jumps to the last dragged value;
		// before any drag it is 0.
		progress = seekbar.getProgress();
		activity.updatePageIndicator(progress);
	}

	final ReadActivity activity;
	int progress;
}
