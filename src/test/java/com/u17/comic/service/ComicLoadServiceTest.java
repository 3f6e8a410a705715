/*
 * Tests chapter downloads from the detail screen through ComicLoadService to disk, the database
 * and the offline reader. queueFirstChapter taps a chapter's download icon, which starts the
 * service with op start. The test builds that service from the started intent and feeds it later
 * start and stop intents in order, with rising start ids. Progress is seen through broadcasts and
 * through the load state read by state, and page bytes are compared with fetch of the live URL.
 */
package com.u17.comic.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;

import com.u17.comic.Config;
import com.u17.comic.Host;
import com.u17.comic.R;
import com.u17.comic.URL;
import com.u17.comic.activity.ComicDetailActivity;
import com.u17.comic.adapter.VerticalTextListAdapter;
import com.u17.comic.dao.ChapterEntityDao;
import com.u17.comic.dao.ImageEntityDao;
import com.u17.comic.dao.TucaoEntityDao;
import com.u17.comic.entity.ChapterEntity;
import com.u17.comic.entity.ImageEntity;
import com.u17.comic.manager.ComicLoadTaskManager;
import com.u17.comic.model.Comic;
import com.u17.comic.util.IntentUtil;
import com.u17.io.ComicFileIO;
import com.u17.loader.ComicFileLoader;
import com.u17.loader.LoaderTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ComicLoadServiceTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.setUp();
		// Config is a shared instance, so this is set before any screen reads it.
		Config.getInstance().isFirst = false;
	}

	/** Chapter 101 (4 pages, two tucaos on its first) of comic 1 queued from the detail screen's download icon. */
	@Test
	public void queuedChapterIsDownloadedAndReadsBack() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// Comic 1 must list 3 chapters before its first one is queued.
		ComicDetailActivity activity = queueFirstChapter(1, 3);
		// The service is built from the intent the download icon started and is given start id 1.
		Robolectric.buildService(ComicLoadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

		String complete = app.getString(R.string.filter_comic_load_complete);
		// The completion broadcast carries the chapter id, so only one for chapter 101 counts.
		assertTrue(Host.idleUntil(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> complete.equals(i.getAction()) && i.getIntExtra("chapterId", 0) == 101), 30000));
		// 3 is the stored state once the chapter completes; state returns -1 while no row exists,
		// which keeps the wait going.
		assertTrue(Host.idleUntil(() -> state("101") == 3, 10000));

		// each page is a record of the chapter file, encrypted on disk, the server's bytes when read
		List<ImageEntity> images = ImageEntityDao.getInstance().getImageEntityByChapterId(101);
		assertEquals(4, images.size());
		// Reads chapter files under /u17/download/ for comic 1; read takes the comic, chapter and
		// image ids as strings.
		ComicFileIO io = new ComicFileIO("/u17/download/", 1);
		for (ImageEntity image : images)
			assertArrayEquals(fetch(image.getUrl()), io.read("1", "101", image.getId().toString()));
		File file = new File(android.os.Environment.getExternalStorageDirectory(), "u17/download/1/101");
		byte[] page = fetch(images.get(0).getUrl());
		// In ISO-8859-1 every byte maps to one char, so a substring search finds raw bytes. The
		// first 16 bytes of page one must not appear in the file as stored.
		assertFalse(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains(new String(page, 0, 16, "ISO-8859-1")));

		// the page's tucaos are kept in the chapter's own database
		assertEquals(2, new TucaoEntityDao().getTucaosByImageId(10101, 101).size());

		// the offline reader's loader gives the same image
		final Bitmap[] read = new Bitmap[1];
		// The one-element array lets the listener lambda hand back a result that the test can
		// poll.
		ComicFileLoader loader = new ComicFileLoader(activity);
		loader.setUrl(URL.getImageOffLineURL(1, 101, images.get(0).getId(), 1));
		loader.setOnLoadCompleteListener((LoaderTask task) -> read[0] = (Bitmap) task.getObject());
		loader.start();
		assertTrue(Host.idleUntil(() -> read[0] != null, 10000));
		// The bitmap must have been decoded from exactly the bytes the server serves.
		assertArrayEquals(page, shadowOf(read[0]).getCreatedFromBytes());
		assertEquals(900, read[0].getHeight());
	}

	/** Opens the comic's detail screen and taps the download icon of its first chapter, as a reader does. */
	static ComicDetailActivity queueFirstChapter(int comicId, int chapters) throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		Comic comic = new Comic();
		comic.setComicId(comicId);
		Intent open = new Intent(app, ComicDetailActivity.class).putExtra("comic", comic);
		ComicDetailActivity activity = Robolectric.buildActivity(ComicDetailActivity.class, open).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.chapter_list);
		// The chapter count is a parameter because each comic lists a different number: 3 for
		// comic 1 and 4 for comic 4.
		assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == chapters, 20000));
		VerticalTextListAdapter adapter = (VerticalTextListAdapter) list.getAdapter();
		// the cover bytes must be in before a download can be queued
		assertTrue(Host.idleUntil(() -> adapter.getCoverData() != null, 20000));
		// Taps the icon on a freshly built row view for position 0.
		adapter.getView(0, null, list).findViewById(R.id.chapter_download).performClick();
		// peek leaves the intent queued, so the caller can still take it with
		// getNextStartedService.
		Intent started = shadowOf(app).peekNextStartedService();
		assertEquals(ComicLoadService.class.getName(), started.getComponent().getClassName());
		assertEquals("start", started.getStringExtra("op"));
		return activity;
	}

	/** A stop while the chapter loads pauses it (state 4); queued again and started, it completes. */
	@Test
	public void stoppedChapterPausesAndResumes() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		queueFirstChapter(4, 4);
		// One ServiceController is kept, so the start, stop and second start all reach the same
		// service instance.
		ServiceController<ComicLoadService> service = Robolectric.buildService(ComicLoadService.class, shadowOf(app).getNextStartedService());
		service.create().startCommand(0, 1);
		// IntentUtil queues the stop as a started-service intent, which is then delivered by hand
		// with start id 2.
		IntentUtil.startComicLoadService(app, "stop");
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);

		String pause = app.getString(R.string.filter_comic_load_pause);
		assertTrue(Host.idleUntil(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> pause.equals(i.getAction()) && i.getIntExtra("chapterId", 0) == 401), 10000));
		// 4 is the state stored for a paused chapter.
		assertTrue(Host.idleUntil(() -> state("401") == 4, 10000));

		ComicLoadTaskManager manager = ComicLoadTaskManager.getInstance();
		// addPausedLoad must return non-null for chapter 401's task before the resume is tried.
		assertNotNull(manager.addPausedLoad(manager.getComicLoadTask(401)));
		IntentUtil.startComicLoadService(app, "start");
		// The new start is delivered to the same service with start id 3.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
		String complete = app.getString(R.string.filter_comic_load_complete);
		assertTrue(Host.idleUntil(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> complete.equals(i.getAction()) && i.getIntExtra("chapterId", 0) == 401), 30000));
		assertTrue(Host.idleUntil(() -> state("401") == 3, 10000));
	}

	static int state(String chapterId)
	{
		ChapterEntity entity = ChapterEntityDao.getInstance().getById(chapterId);
		return entity == null ? -1 : entity.getLoadState();
	}

	static byte[] fetch(String url) throws Exception
	{
		// Opens the URL directly, so the comparisons use what the server returns now.
		try (InputStream in = new java.net.URL(url).openStream())
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// transferTo copies the whole stream and needs Java 9 or later.
			in.transferTo(out);
			return out.toByteArray();
		}
	}
}
