/*
 * Checks the downloaded list end to end. queue opens a comic's detail screen, selects all
 * chapters, confirms, and returns the start intent for ComicLoadService. The test runs the service
 * on that intent until both chapters of comic 3 are load tasks, opens DownloadedActivity, expands
 * the comic's row and deletes its first chapter. The chapter file on external storage and the
 * ChapterEntityDao records are checked before and after the delete.
 */
package com.u17.comic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.u17.comic.Config;
import com.u17.comic.Host;
import com.u17.comic.R;
import com.u17.comic.dao.ChapterEntityDao;
import com.u17.comic.entity.ComicEntity;
import com.u17.comic.manager.ComicLoadTaskManager;
import com.u17.comic.model.Comic;
import com.u17.comic.model.ComicLoadTask;
import com.u17.comic.service.ComicLoadService;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadedActivityTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.setUp();
	}

	/** Queues every chapter of the comic from its detail screen and returns the load service's start intent. */
	static Intent queue(int comicId) throws Exception
	{
		Comic comic = new Comic();
		comic.setComicId(comicId);
		ComicDetailActivity detail = Robolectric.buildActivity(ComicDetailActivity.class,
				new Intent().putExtra("comic", comic)).setup().get();
		assertTrue(Host.idleUntil(() -> detail.coverData != null && detail.loadListAdapter.getCount() > 0, 20000));
		detail.findViewById(R.id.action_layout).performClick();
		detail.findViewById(R.id.chapter_layout).performClick();
		Application app = RuntimeEnvironment.getApplication();
		Intent[] started = new Intent[1];
		// Each pass takes the next started service, and the first one that is not null is kept and
		// returned.
		assertTrue(Host.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedService()) != null, 20000));
		return started[0];
	}

	@Test
	public void downloadedComicIsListedAndDeletingAChapterRemovesItsFilesAndRow() throws Exception
	{
		Intent start = queue(3);
		ComicLoadTaskManager manager = ComicLoadTaskManager.getInstance();
		// The service is created and started directly with the captured intent, with flags 0 and
		// start id 1. The Robolectric application only records the start and does not run the
		// service.
		Robolectric.buildService(ComicLoadService.class, start).create().startCommand(0, 1);
		assertTrue(Host.idleUntil(() -> manager.getLoadComTaskByComicId(3).size() == 2, 30000));

		DownloadedActivity activity = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.comic_list);
		int position = 0;
		// Scans the rows for comic id 3. The loop has no bound, so it relies on the comic being
		// listed.
		while (((ComicEntity) activity.comicAdapter.getItem(position)).getId() != 3)
			position++;
		View row = activity.comicAdapter.getView(position, null, list);
		// Clicking the group view opens the row's chapter list, which must hold both chapters.
		row.findViewById(R.id.comic_group_view).performClick();
		ListView chapters = (ListView) row.findViewById(R.id.down_menu_list);
		assertEquals(2, chapters.getAdapter().getCount());
		ComicLoadTask first = (ComicLoadTask) chapters.getAdapter().getItem(0);
		// The chapter's file sits in a folder named after the comic id, under the configured image
		// root on external storage, and is itself named after the chapter id.
		File file = new File(Environment.getExternalStorageDirectory() + Config.getInstance().comicImageFileRootDir + "3", String.valueOf(first.getChapterId()));
		assertTrue(file.length() > 0);
		assertTrue(ChapterEntityDao.getInstance().isChapterExists(first.getChapterId()));

		View chapterRow = chapters.getAdapter().getView(0, null, chapters);
		// A long press on this view of the chapter row brings up the confirm dialog.
		chapterRow.findViewById(0x7f0900c4).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.id_alertdialog_btn_confirm).performClick();
		// The delete is awaited by polling until the manager has no task for the chapter. After
		// that the row, the file and the database record must be gone, while the other chapter's
		// record stays.
		assertTrue(Host.idleUntil(() -> manager.getComicLoadTask(first.getChapterId()) == null, 10000));
		assertEquals(1, chapters.getAdapter().getCount());
		assertFalse(file.exists());
		assertFalse(ChapterEntityDao.getInstance().isChapterExists(first.getChapterId()));
		assertTrue(ChapterEntityDao.getInstance().isChapterExists(((ComicLoadTask) chapters.getAdapter().getItem(0)).getChapterId()));
	}
}
