/*
 * Start-up screen: with an SD card present, it either shows the splash and starts the init thread,
 * or on the first launch shows a two-page swipeable guide. The guide pager drives page indicators
 * through onPageSelected. A tap, or a leftward drag or fling past touchSlop on the guide, detaches
 * the page listener and runs SplashAnimationStarter on the UI thread. Static helpers take the
 * activity as an argument, so the separate thread, callback and listener classes can check the
 * version, start the main screen and mark the guide finished.
 */
package com.u17.comic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.u17.comic.Config;
import com.u17.comic.R;
import com.u17.comic.URL;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.util.AppContextUtil;
import com.u17.loader.JsonLoader;

import java.util.ArrayList;
import java.util.List;

import android.view.MotionEvent;
public class FirstActivity extends BaseActivity implements ViewPager.OnPageChangeListener
{
	
	MyProgressBar progressBar;
	private ImageView splashImage;
	
	Handler progressHandler;
	
	RelativeLayout splashLayout;
	RelativeLayout guideLayout;
	ViewPager guidePager;
	GestureDetector gestureDetector;
	private FirstActivity.GuideGestureListener gestureListener;
	Animation slideInAnimation;
	Animation slideOutAnimation;
	/**
	 * Scaled touch slop in pixels; a guide gesture must move further left than this to end the
	 * guide.
	 */
	int touchSlop;
	/**
	 * Scaled minimum fling velocity; a fling's horizontal speed must exceed it to end the guide.
	 */
	int minFlingVelocity;
	
	/**
	 * Set only through markGuideFinished.
	 */
	boolean guideFinished = false;
	
	/**
	 * Reset in doCreate when an SD card exists and set in onDestroy, so code running after the
	 * screen closes can check it.
	 */
	boolean destroyed = false;
	
	
	/**
	 * 导航页的图片
	 */
	private static final int[] guideImageIds = new int[]
	{ R.drawable.guide_1, R.drawable.guide_2 };
	
	private static int STATE_IDLE = 0;
	private static int STATE_ACTIVE = 1;
	
	/**
	 * Entry i is the i-th child of the indicator layout, tagged with i; exactly one entry is
	 * enabled, the one for currentPage.
	 */
	private ImageView[] indicatorViews = null;
	
		
	private List<View> guideViews = null;
	
	/**
	 * Stays -1 until doCreate sets page 0. It remains -1 when there is no SD card or the guide is skipped.
	 */
	private int currentPage = -1;
	
	static void startStartupThread(FirstActivity activity)
	{
		new InitThread(activity).start();
	}
	
	static void showLoadingViews(FirstActivity activity)
	{
		activity.setSplashHidden(false);
	}
	
	/**
	 * The version request uses JsonLoader's three-argument constructor and has a completion
	 * callback only; no error listener is set.
	 */
	static void checkVersion(FirstActivity activity)
	{
		String url = URL.getVersionURL();
		JsonLoader loader = new JsonLoader(url, true, activity);
		loader.setOnLoadCompleteListener(new UpdateCheckCallback(activity));
		loader.start();
	}
	
	/**
	 * Goes to the recommend screen when online and to the downloaded list when offline; this
	 * activity finishes in both cases.
	 */
	static void startMainActivity(FirstActivity activity)
	{
		if (AppContextUtil.isNetWorking(activity))
		{
			activity.startActivity(new Intent(activity, RecommendActivity.class));
			activity.finish();
		}
		else
		{
			activity.startActivity(new Intent(activity, DownloadedActivity.class));
			activity.finish();
		}
	}
	
	/**
	 * Always returns true.
	 */
	static boolean markGuideFinished(FirstActivity activity)
	{
		activity.guideFinished = true;
		return true;
	}
	
	/**
	 * Detaches the page listener before the splash animation is posted, so no further page changes
	 * update the indicators.
	 */
	static void finishGuide(FirstActivity activity)
	{
		activity.guidePager.setOnPageChangeListener(null);
		activity.runOnUiThread(new SplashAnimationStarter(activity));
	}
	
	@Override
	protected void doCreate(Bundle parameters)
	{
		setContentView(R.layout.activity_first);
		progressBar = (MyProgressBar) findViewById(R.id.progress);
		splashImage = (ImageView) findViewById(R.id.splash_image);
		progressHandler = new ProgressMessageHandler(this);
		
		splashLayout = (RelativeLayout) this.findViewById(R.id.splash_layout);
		
		// Without an SD card only the splash layout is looked up, and the guide and start-up
		// thread are never started.
		if (AppContextUtil.isSDCardExist())
		{
			destroyed = false;
			
			// The guide is shown on the first launch only; later launches go straight to start-up.
			if (!Config.getInstance().isFirst)
			{
				showLoadingViews(this);
				startStartupThread(this);
				return;
			}
			
			// Hides the splash progress and image while the guide is shown.
			setSplashHidden(true);

			LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			guideLayout = (RelativeLayout) layoutInflater.inflate(R.layout.guide, null);
			guidePager = (ViewPager) guideLayout.findViewById(R.id.guidePager);
			runOnUiThread(new FirstActivityLayoutRunnable(this));
			
			LinearLayout indicatorLayout = (LinearLayout) this.findViewById(R.id.indicator);
			// Assumes the indicator layout has at least as many children as there are guide
			// images; a missing child would fail on setEnabled.
			indicatorViews = new ImageView[guideImageIds.length];
			for (int index = 0; index < guideImageIds.length; index++)
			{
				indicatorViews[index] = (ImageView) indicatorLayout.getChildAt(index);
				indicatorViews[index].setEnabled(false);
				indicatorViews[index].setTag(Integer.valueOf(index));
			}
			
			currentPage = 0;
			indicatorViews[currentPage].setEnabled(true);
			
			guideViews = new ArrayList<View>();
			for (int i : guideImageIds)
			{
				ImageView imageView = new ImageView(this);
				imageView.setImageResource(i);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
				guideViews.add(imageView);
			}
			
			GuidePagerAdapter adapter = new GuidePagerAdapter(this, guideViews);
			
			guidePager.setAdapter(adapter);
			
			guidePager.setOnPageChangeListener(this);
			
			gestureListener = new FirstActivity.GuideGestureListener(this);
			
			gestureDetector = new GestureDetector(this, gestureListener);
			
			ViewConfiguration configuration = ViewConfiguration.get(this);
			
			touchSlop = configuration.getScaledTouchSlop();
			
			minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
			
			slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.right_to_left_show);
			slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.right_to_left_hide);
			
			
		}
	}
	
	final void setSplashHidden(boolean hidden)
	{
		
		if (hidden)
		{
			progressBar.setVisibility(View.GONE);
			splashImage.setVisibility(View.GONE);
		}
		else
		{
			progressBar.setVisibility(View.VISIBLE);
			splashImage.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		destroyed = true;
	}
	
	@Override
	public void onPageScrollStateChanged(int state)
	{
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
		
	}
	
	/**
	 * Example with two pages: moving from 0 to 1 attaches PagerTouchListener to page 1, as it is
	 * the last, enables indicator 1 and disables indicator 0.
	 */
	@Override
	public void onPageSelected(int index)
	{
		
		// Ignores indexes outside the indicator range and a repeat of the current page, so the
		// enabled indicator never changes twice.
		if (index < 0 || index >= indicatorViews.length)
		{
			return;
		}
		
		if (index == currentPage)
		{
			return;
		}
		
		ImageView indexView = (ImageView) guideViews.get(index);
		
		if (index == indicatorViews.length - 1)
		{
			indexView.setOnTouchListener(new PagerTouchListener(this, indexView));
		}
		else
		{
			indexView.setOnTouchListener(null);
		}
		
		indicatorViews[index].setEnabled(true);
		indicatorViews[currentPage].setEnabled(false);
		
		currentPage = index;
	}
	

	/**
	 * Reads the activity's guidePager, touchSlop and minFlingVelocity; all three are set only on
	 * the first-launch guide path of doCreate.
	 */
	public static class GuideGestureListener implements GestureDetector.OnGestureListener
	{
	
		public GuideGestureListener(FirstActivity firstActivity)
		{
			super();
			this.activity = firstActivity;
		}
	
		final FirstActivity activity;
	
		/**
		 * Returning true claims the gesture, without which the detector would not report the later
		 * scroll or fling.
		 */
		@Override
		public boolean onDown(MotionEvent event)
		{
			return true;
		}
	
		@Override
		public void onShowPress(MotionEvent event)
		{
		
		}
	
		/**
		 * Returning false leaves the tap unconsumed even though the guide has already been closed.
		 */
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
			// Leftward distance is the start x minus the current x; with touchSlop 16, a move from
			// 300 to 280 gives 20, which is over 16, so the guide ends.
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
			// Needs both the leftward distance and a horizontal speed above minFlingVelocity; a
			// short fast swipe within the slop does not end the guide.
			if (e1.getX() - e2.getX() > activity.touchSlop && Math.abs(velocityX) > activity.minFlingVelocity)
			{
				activity.guidePager.setOnPageChangeListener(null);
				activity.runOnUiThread(new SplashAnimationStarter(activity));
				return true;
			}
			return false;
		}
	}
}
