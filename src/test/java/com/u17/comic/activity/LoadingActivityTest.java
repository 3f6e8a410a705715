/*
 * Exercises pausing and resuming one queued chapter download on the downloading screen, then lets
 * the load service run the queue to completion. settled requires both the task's state and an idle
 * main looper. This means a state change set from a worker is not checked before the main thread
 * has handled it. The states asserted are 1 while queued, 4 after the first click, and 3 once the
 * chapter has finished.
 */
package com.u17.comic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.u17.comic.Host;
import com.u17.comic.R;
import com.u17.comic.manager.ComicLoadTaskManager;
import com.u17.comic.model.ComicLoadTask;
import com.u17.comic.service.ComicLoadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.setUp();
	}

	/** The task is in the state and the main looper has handled the worker's answer. */
	static boolean settled(ComicLoadTask task, int state)
	{
		return task.getChapterLoadState() == state && shadowOf(Looper.getMainLooper()).isIdle();
	}

	@Test
	public void pausingAndStartingAQueuedChapterChangesItsState() throws Exception
	{
		// The queue's start reaches the service only at the end, so the chapters stay queued meanwhile.
		ServiceController<ComicLoadService> service = Robolectric.buildService(ComicLoadService.class, DownloadedActivityTest.queue(8));
		ComicLoadTaskManager manager = ComicLoadTaskManager.getInstance();
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		// The first row is the queued comic; clicking its container expands the list of its three
		// chapters.
		View row = list.getChildAt(0);
		row.findViewById(R.id.item_container).performClick();
		ListView tasks = (ListView) row.findViewById(R.id.loading_child_list);
		assertTrue(Host.idleUntil(() -> tasks.getChildCount() == 3, 10000));
		View last = tasks.getChildAt(2);
		ComicLoadTask task = (ComicLoadTask) last.getTag();
		// The third chapter starts in state 1, still waiting in the queue.
		assertEquals(1, (int) task.getChapterLoadState());

		// The first click on the chapter's click area moves it to state 4, and the manager must
		// report the same state.
		last.findViewById(R.id.item_click_area).performClick();
		assertTrue(Host.idleUntil(() -> settled(task, 4), 10000));
		assertEquals(4, manager.getTaskState(task.getChapterId()));

		// A second click returns it to 1 and makes the application ask for the load service; that
		// start request is captured next.
		last.findViewById(R.id.item_click_area).performClick();
		assertTrue(Host.idleUntil(() -> settled(task, 1), 10000));
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(start);
		// Creating the service and the first start deliver the intent the controller was built
		// with (start id 1); the second start delivers the captured resume request (start id 2).
		service.create().startCommand(0, 1);
		service.withIntent(start).startCommand(0, 2);
		// All chapters finish and the comic leaves the queue.
		assertTrue(Host.idleUntil(() -> activity.adapter.getCount() == 0, 30000));
		// After the comic has left the list, the manager still reports state 3 for the chapter.
		assertEquals(3, manager.getTaskState(task.getChapterId()));
	}
}
