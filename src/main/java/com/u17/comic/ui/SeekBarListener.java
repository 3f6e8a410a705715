/*
 * Relays seek bar events to the custom bar's optional listener, and shows the tip container while
 * the thumb is dragged, hiding it again when dragging stops.
 */
package com.u17.comic.ui;

import android.view.View;
import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final CustomSeekBar bar;
	SeekBarListener(CustomSeekBar bar){
		this.bar = bar;
	}
	
	@Override
	public final void onStopTrackingTouch(SeekBar bar) {
		if (this.bar.seekBarListener != null){
			this.bar.seekBarListener.onStopTrackingTouch(bar);
		}
		// The tip is hidden even when no listener is set.
		this.bar.tipContainer.setVisibility(View.INVISIBLE);		
	}
	@Override
	public final void onStartTrackingTouch(SeekBar bar) {
		if (this.bar.seekBarListener != null){
			this.bar.seekBarListener.onStartTrackingTouch(bar);
		}
		this.bar.tipContainer.setVisibility(View.VISIBLE);		
	}
	@Override
	public final void onProgressChanged(SeekBar bar, int progress,
			boolean fromUser) {
		// Progress changes are only relayed; the tip's visibility is left alone.
		if (this.bar.seekBarListener != null){
			this.bar.seekBarListener.onProgressChanged(bar, progress, fromUser);
		}
		
	}	

}
