package com.u17.comic.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Ends the guide on a tap or on a leftward drag or fling. Each path detaches the page listener
 * before starting the splash animation.
 */
public class FirstActivity$GuideGestureListener implements GestureDetector.OnGestureListener
{
	
	public FirstActivity$GuideGestureListener(FirstActivity firstActivity)
	{
		super();
		this.activity = firstActivity;
	}
	
	final FirstActivity activity;
	
	@Override
	public boolean onDown(MotionEvent event)
	{
		return true;
	}
	
	@Override
	public void onShowPress(MotionEvent event)
	{
		
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent event)
	{
		activity.guidePager.setOnPageChangeListener(null);
		activity.runOnUiThread(new SplashAnimationStarter(activity));
		return false;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		// The difference is positive when the finger moved left, and it must exceed touchSlop.
		if (e1.getX() - e2.getX() > activity.touchSlop)
		{
			activity.guidePager.setOnPageChangeListener(null);
			activity.runOnUiThread(new SplashAnimationStarter(activity));
			return true;
		}
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent event)
	{
		
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		if (e1.getX() - e2.getX() > activity.touchSlop && Math.abs(velocityX) > activity.minFlingVelocity)
		{
			activity.guidePager.setOnPageChangeListener(null);
			activity.runOnUiThread(new SplashAnimationStarter(activity));
			return true;
		}
		return false;
	}
}
