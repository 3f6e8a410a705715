/*
 * Checks which screen the start-up activity opens next: the recommendation screen when the host
 * reports a network, and the downloaded-comics screen when it is set offline. setUp stores a
 * preference marking the guide as already seen. It then sets the in-memory flag back to true and
 * runs the application's onCreate again. This mimics a new process, where only the stored
 * preference carries the earlier run.
 */
package com.u17.comic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.u17.comic.Config;
import com.u17.comic.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.setUp();
		// The guide was seen on an earlier run; the program starts again in a new process.
		Application app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the preference is stored before onCreate runs two lines
		// below.
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
		Config.getInstance().isFirst = true;
		app.onCreate();
	}

	@Test
	public void startUpOpensRecommendWhenOnline() throws Exception
	{
		Robolectric.buildActivity(FirstActivity.class).setup();
		// 20000 is the limit handed to Host for the start-up activity to start its successor.
		Intent next = Host.nextStartedActivity(20000);
		assertNotNull(next);
		assertEquals(RecommendActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void startUpOpensDownloadedWhenOffline() throws Exception
	{
		// Going offline before the activity is built means start-up already finds no network when
		// it decides.
		Host.setOnline(false);
		Robolectric.buildActivity(FirstActivity.class).setup();
		Intent next = Host.nextStartedActivity(20000);
		assertNotNull(next);
		assertEquals(DownloadedActivity.class.getName(), next.getComponent().getClassName());
	}
}
