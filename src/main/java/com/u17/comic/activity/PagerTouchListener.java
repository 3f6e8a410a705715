/*
 * Touch listener for a guide image that decides on each move whether the parent may intercept the
 * gesture. It then passes every event to the activity's gestureDetector and returns that
 * detector's result.
 */
package com.u17.comic.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class PagerTouchListener implements View.OnTouchListener{

	PagerTouchListener(FirstActivity activity, ImageView imageView) {
		super();
		this.activity = activity;
		this.imageView = imageView;
		lastX = 0;
		
	}

	final FirstActivity activity;
	final ImageView imageView;
	float lastX ;
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
    	switch (event.getAction()) {  
        case MotionEvent.ACTION_MOVE:  
        	float nowX = event.getX();  
        	// dx is measured from the previous event, not the down point; with touchSlop 8, a move
        	// from x=100 to 90 gives dx=-10 and blocks interception, while 100 to 95 or any
        	// rightward move allows it.
        	float dx = nowX - lastX;
        	// 向左滑动超过阈值时，不让父控件拦截触摸事件
        	if(Math.abs(dx) > activity.touchSlop && dx < 0 ) {
        		imageView.getParent().requestDisallowInterceptTouchEvent(true);  
        	}else{
        		imageView.getParent().requestDisallowInterceptTouchEvent(false);  
        	}
        	lastX = event.getX();
        	break;  
        case MotionEvent.ACTION_DOWN:  
        	lastX = event.getX();
        	break;  
        }  
    	return activity.gestureDetector.onTouchEvent(event);
	}

}
