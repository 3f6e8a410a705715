/*
 * Gallery with no item spacing that ignores repeat taps for one second, wraps out-of-range
 * selection indexes into the adapter's range and turns every fling into a single step.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class RecommendGallery extends Gallery{

	public RecommendGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setSpacing(0);
	}
	
	/**
	 * 点击后一秒内忽略再次点击，防止同一条目被重复触发
	 */
	boolean tapEnabled = true;
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// While taps are disabled, the tap is reported as handled, so super never sees it.
		if(!tapEnabled) {
			return true;
		}
		tapEnabled = false;
		// Each accepted tap disables further taps until the task posted here runs 1000 ms later.
		this.postDelayed(new RecommendGalleryTask(this), 1000);
		return super.onSingleTapUp(e);
	}

	/**
	 * Run by RecommendGalleryTask one second after a tap: taps count again.
	 */
	void fling() {
		tapEnabled = true;
	}
	@Override
	public void setSelection(int position) {
		// With 5 items, -1 becomes 4 and 7 becomes 2. An empty adapter selects 0 instead of taking
		// a modulo by zero.
		if (position < 0) {
			position = position + getAdapter().getCount();
		}
		if (getAdapter().getCount() == 0){
			super.setSelection(0);
		} else {
			super.setSelection(position%getAdapter().getCount());
		}
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Only the direction counts: a right swipe sends DPAD_LEFT, which moves to the previous
		// item. Velocity is ignored, so a fling moves by one item.
		boolean right = e2.getX() > e1.getX();
		onKeyDown(right ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
