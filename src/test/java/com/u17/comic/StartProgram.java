package com.u17.comic;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17.comic.activity.FirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, as the host runs the program: the stand-in servers come up, FirstActivity is
 * launched, a person swipes the first-run guide to its end and taps it, and each Activity that the
 * program starts is followed and printed (its class and the texts that show).
 * Run it with the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram
{
	@Test
	public void start() throws Exception
	{
		Host.setUp();
		Activity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
		print(activity);
		ViewPager guide = (ViewPager) activity.findViewById(R.id.guidePager);
		if (guide != null && guide.isShown())
		{
			guide.setCurrentItem(guide.getAdapter().getCount() - 1);
			Host.idleUntil(() -> false, 500);
			// The last page listens for the tap; the others let it pass.
			for (int i = 0; i < guide.getChildCount(); i++)
			{
				View page = guide.getChildAt(i);
				long now = SystemClock.uptimeMillis();
				page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
				page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
			}
		}
		Intent next;
		long wait = 30000;
		while ((next = Host.nextStartedActivity(wait)) != null)
		{
			activity = Host.launch(next);
			Host.idleUntil(() -> false, 3000);
			print(activity);
			wait = 5000;
		}
	}

	private static void print(Activity activity)
	{
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + activity.getClass().getName() + texts);
	}

	private static void collect(View view, StringBuilder texts)
	{
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append("\n   ").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
