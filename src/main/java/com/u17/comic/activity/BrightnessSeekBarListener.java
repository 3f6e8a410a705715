/*
 * Drives the brightness seek bar. Dragging previews the level live, and releasing the thumb stores
 * it in Config and reapplies it through refreshBrightness.
 */
package com.u17.comic.activity;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.u17.comic.Config;

final class BrightnessSeekBarListener implements OnSeekBarChangeListener
{

	BrightnessSeekBarListener(ReadActivity readActivity)
	{
		activity = readActivity;
	}

	public void onStopTrackingTouch(SeekBar seekBar)
	{
		Config.getInstance().comicReadLight = seekBar.getProgress() + 1;
		Config.getInstance().saveConfig();
		activity.refreshBrightness();
	}

	public void onStartTrackingTouch(SeekBar arg0)
	{
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2)
	{
		// Progress is shifted by one so the level is never zero: progress 0 gives 0.01 brightness,
		// and progress 49 shows 50 and gives 0.5.
		int i = progress + 1;
		activity.lightValueView.setText(String.valueOf(i));
		float lightValue = (float)i / 100F;
		activity.setBrightness(lightValue);
	}

	final ReadActivity activity;
}
