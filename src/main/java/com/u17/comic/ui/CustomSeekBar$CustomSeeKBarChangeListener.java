package com.u17.comic.ui;

import android.widget.SeekBar;

/**
 * Mirrors the three callbacks of SeekBar.OnSeekBarChangeListener for CustomSeekBar clients.
 */
public interface CustomSeekBar$CustomSeeKBarChangeListener {
	void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser);

	void onStartTrackingTouch(SeekBar seekBar);

	void onStopTrackingTouch(SeekBar seekBar);
}
