/*
 * Stacks a white title TextView above a full-width SeekBar in a vertical layout and exposes the
 * bar's progress, range and change listener. Because the layout is clickable and hands every touch
 * event to the inner SeekBar, touches anywhere on the widget, the title included, drive the bar.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.u17.comic.R;

public class ComicSeekBar extends LinearLayout {

	
	private TextView titleView;
	private SeekBar seekBar;
	
	public ComicSeekBar(Context context) {
		super(context);
		init(context);
	}

	public ComicSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		setOrientation(VERTICAL);
		
		titleView = new TextView(context);
		// setTextSize(float) uses scaled pixels, so this is 15sp.
		titleView.setTextSize(15);
		titleView.setTextColor(context.getResources().getColor(R.color.TextWhite));
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(titleView, param1);
		
		seekBar = new SeekBar(context);
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(seekBar, param2);
		
		// Clickable makes the layout take the whole gesture and not just the first down event, so
		// onTouchEvent sees the moves that follow.
		this.setClickable(true);
	}
	
	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		seekBar.setOnSeekBarChangeListener(listener);
	}
	
	public int getProgress() {
		return seekBar.getProgress();
	}
	
	public void setMax(int max) {
		seekBar.setMax(max);
	}
	
	public void setProgress(int progress) {
		seekBar.setProgress(progress);
	}
	
	public void setText(String text) {
		titleView.setText(text);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The event coordinates are relative to this layout and are passed on unchanged, and the
		// SeekBar's result decides whether the touch is consumed.
		return seekBar.onTouchEvent(event);
	}
	
}
