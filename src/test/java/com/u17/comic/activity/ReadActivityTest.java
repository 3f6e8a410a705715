package com.u17.comic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.u17.comic.Config;
import com.u17.comic.Host;
import com.u17.comic.R;
import com.u17.comic.manager.ComicLoadTaskManager;
import com.u17.comic.service.ComicLoadService;
import com.u17.comic.ui.ImageTouchContainer;
import com.u17.comic.ui.ImageTouchItem;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.Comic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.setUp();
		Config.getInstance().isFirst = false;
	}

	/** Opens the reader as the program does and waits until the chapter's pages are shown. */
	static ReadActivity open(int comicId, int chapterId, boolean online) throws Exception
	{
		Comic comic = new Comic();
		comic.setComicId(comicId);
		final ComicDetailActivity detail = Robolectric.buildActivity(ComicDetailActivity.class,
				new Intent().putExtra("comic", comic)).setup().get();
		assertTrue(Host.idleUntil(() -> detail.textListAdapter.getCount() > 0, 20000));
		for (Chapter chapter : detail.comicDetail.getChapterList())
			if (chapter.getChapterId().intValue() == chapterId)
				if (online)
					new ComicDetailChapterClickListener(detail).onReadOnlineClick(chapter);
				else
					new ComicDetailChapterClickListener(detail).onReadOfflineClick(chapter);
		Intent intent = Host.nextStartedActivity(5000);
		final ReadActivity activity = (ReadActivity) Host.launch(intent);
		assertTrue(Host.idleUntil(() -> activity.imageContainer.getSelectPos() >= 0, 20000));
		return activity;
	}

	/** A drag from right to left over most of the page, released slowly. */
	static void swipeLeft(ImageTouchContainer container) throws Exception
	{
		int w = container.getWidth(), y = container.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, y, 0));
		for (int i = 1; i <= 10; i++)
			container.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, w - 10 - i * (w - 20) / 10, y, 0));
		container.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, y, 0));
		// The host's draw passes run the container's scroll animation.
		Host.idleUntil(() -> { container.computeScroll(); return false; }, 1500);
	}

	@Test
	public void onlineChapterOpensAtFirstPageAndSwipeShowsNext() throws Exception
	{
		ReadActivity activity = open(1, 101, true);
		assertEquals(0, activity.imageContainer.getSelectPos());
		assertTrue(Host.idleUntil(() -> shows(activity, 10101), 10000));
		swipeLeft(activity.imageContainer);
		assertEquals(1, activity.imageContainer.getSelectPos());
		assertEquals(Integer.valueOf(1), activity.selectedImagePos);
		assertTrue(Host.idleUntil(() -> shows(activity, 10102), 10000));
	}

	/** Whether a page of the container holds the loaded image of that id. */
	static boolean shows(ReadActivity activity, int imageId)
	{
		for (int i = 0; i < activity.imageContainer.getChildCount(); i++)
		{
			ImageTouchItem item = (ImageTouchItem) activity.imageContainer.getChildAt(i);
			if (item.getImageId() != null && item.getImageId().intValue() == imageId)
				return true;
		}
		return false;
	}

	@Test
	public void lastPageSwipeOpensNextChapter() throws Exception
	{
		ReadActivity activity = open(1, 101, true);
		for (int i = 1; i < 4; i++)
			swipeLeft(activity.imageContainer);
		assertEquals(3, activity.imageContainer.getSelectPos());
		swipeLeft(activity.imageContainer);
		Intent next = Host.nextStartedActivity(5000);
		assertNotNull(next);
		assertEquals(ReadActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(102, next.getIntExtra("chapterId", 0));
		assertTrue(next.getBooleanExtra("online", false));
		assertTrue(activity.isFinishing());
		ReadActivity following = (ReadActivity) Host.launch(next);
		assertTrue(Host.idleUntil(() -> shows(following, 10201), 20000));
	}

	@Test
	public void downloadedChapterReadsOfflineWithNetworkOff() throws Exception
	{
		Comic comic = new Comic();
		comic.setComicId(3);
		final ComicDetailActivity detail = Robolectric.buildActivity(ComicDetailActivity.class,
				new Intent().putExtra("comic", comic)).setup().get();
		assertTrue(Host.idleUntil(() -> detail.coverData != null && detail.loadListAdapter.getCount() > 0, 20000));
		detail.findViewById(R.id.action_layout).performClick();
		detail.findViewById(R.id.chapter_layout).performClick();
		final Application app = RuntimeEnvironment.getApplication();
		final Intent[] service = new Intent[1];
		assertTrue(Host.idleUntil(() -> (service[0] = shadowOf(app).getNextStartedService()) != null, 20000));
		Robolectric.buildService(ComicLoadService.class, service[0]).create().startCommand(0, 1);
		assertTrue(Host.idleUntil(() -> ComicLoadTaskManager.getInstance().getLoadComTaskByComicId(3).size() == 2, 30000));

		Host.setOnline(false);
		DownloadedActivity downloaded = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
		new DownloadedComicListener(downloaded).onReadChapter(3, 301);
		Intent intent = Host.nextStartedActivity(5000);
		assertFalse(intent.getBooleanExtra("online", true));
		final ReadActivity activity = (ReadActivity) Host.launch(intent);
		assertTrue(Host.idleUntil(() -> shows(activity, 30101), 20000));
		assertEquals(3, activity.imageAdapter.getCount());
		swipeLeft(activity.imageContainer);
		assertTrue(Host.idleUntil(() -> shows(activity, 30102), 10000));
	}
}
