/*
 * Drives a read-then-resume flow. A newly registered account opens a chapter in the reader, and
 * the read-log service is fed each request the reader raised. The last-read screen must then list
 * that chapter and reopen the reader at it. Robolectric only records startService calls, so
 * runLogService takes the queued start intents off the application shadow and delivers the log
 * service's ones to the controller by hand.
 */
package com.u17.comic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.Host;
import com.u17.comic.R;
import com.u17.comic.service.ComicLogService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LastReadActivityTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.setUp();
	}

	/** Runs the read-log service on each request the application made of it. */
	static void runLogService(ServiceController<ComicLogService> service)
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Loops until the recorded start-intent queue is empty; intents meant for other services
		// are taken off the queue and dropped.
		while ((intent = shadowOf(app).getNextStartedService()) != null)
			if (ComicLogService.class.getName().equals(intent.getComponent().getClassName()))
				service.withIntent(intent).startCommand(0, 1);
	}

	@Test
	public void lastReadListsWhatWasReadAndContinuesAtThatChapter() throws Exception
	{
		// The nanoTime remainder, 0 to 99999, varies the account name between runs.
		FavoriteActivityTest.register("lastread" + System.nanoTime() % 100000);
		ServiceController<ComicLogService> service = Robolectric.buildService(ComicLogService.class).create();
		Application app = RuntimeEnvironment.getApplication();
		// The reader opened as IntentUtil.startReadActivity(context, 7, 702, null, null, null) opens it.
		ActivityController<ReadActivity> reader = Robolectric.buildActivity(ReadActivity.class,
				new Intent(app, ReadActivity.class).putExtra("comicId", 7).putExtra("chapterId", 702)).setup();
		// The reader must have selected a page before the log service is fed, or the viewing may
		// not have been reported yet.
		assertTrue(Host.idleUntil(() -> reader.get().imageContainer.getSelectPos() >= 0, 20000));
		// The log service runs once while the reader is open and again after it is destroyed, so
		// requests from both the viewing and the teardown reach it.
		runLogService(service);
		reader.pause().stop().destroy();
		runLogService(service);

		LastReadActivity activity = Robolectric.buildActivity(LastReadActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		assertTrue(Host.idleUntil(() -> list.getChildCount() == 1, 10000));
		View row = list.getChildAt(0);
		assertEquals("回信", ((TextView) row.findViewById(R.id.favorite_txt_readchapter)).getText().toString());
		// Clicking this button on the row must start the reader with comic 7 and chapter 702, the
		// same values the reader was opened with above.
		row.findViewById(R.id.btnSearchDel).performClick();
		Intent next = Host.nextStartedActivity(5000);
		assertEquals(ReadActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(7, next.getIntExtra("comicId", 0));
		assertEquals(702, next.getIntExtra("chapterId", 0));
	}
}
