/*
 * Tests the comic reader end to end against the comic server. It covers opening a chapter from its
 * detail screen, page turns by swipe, by tap and at the end of a chapter, zoom by double tap, and
 * offline reading of a downloaded chapter. It also covers posting, moving and deleting tucao, and
 * the read log. Touch helpers build MotionEvent sequences with explicit times, then idle the host
 * while calling computeScroll so scroll animations finish. open stores the reader's controller in
 * a static field that a later test uses to pause and destroy it. Server state is checked with
 * plain HTTP requests through get.
 */
package com.u17.comic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;
import android.view.MotionEvent;

import com.u17.comic.Config;
import com.u17.comic.Host;
import com.u17.comic.R;
import com.u17.comic.URL;
import com.u17.comic.U17Comic;
import com.u17.comic.model.TuCao;
import com.u17.comic.ui.NormalTucaoView;
import com.u17.comic.ui.QuadCurveMenuItem;
import com.u17.comic.manager.ComicLoadTaskManager;
import com.u17.comic.service.ComicLoadService;
import com.u17.comic.service.ComicLogService;
import com.u17.comic.ui.ImageTouchContainer;
import com.u17.comic.ui.ImageTouchItem;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.Comic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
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

	/**
	 * Controller of the reader most recently built by open; each call of open replaces it.
	 */
	static ActivityController<ReadActivity> reader;

	/** Opens the reader as the program does and waits until the chapter's pages are shown. */
	static ReadActivity open(int comicId, int chapterId, boolean online) throws Exception
	{
		// Only the id is set; the detail screen loads the rest, and the loop below picks the
		// chapter from that loaded list.
		Comic comic = new Comic();
		comic.setComicId(comicId);
		final ComicDetailActivity detail = Robolectric.buildActivity(ComicDetailActivity.class,
				new Intent().putExtra("comic", comic)).setup().get();
		assertTrue(Host.idleUntil(() -> detail.textListAdapter.getCount() > 0, 20000));
		// If chapterId is not in the loaded list, no click is made and no reader intent is
		// started.
		for (Chapter chapter : detail.comicDetail.getChapterList())
			if (chapter.getChapterId().intValue() == chapterId)
				if (online)
					new ComicDetailChapterClickListener(detail).onReadOnlineClick(chapter);
				else
					new ComicDetailChapterClickListener(detail).onReadOfflineClick(chapter);
		// The started intent is launched by hand, because Robolectric records started activities
		// without creating them.
		Intent intent = Host.nextStartedActivity(5000);
		reader = Robolectric.buildActivity(ReadActivity.class, intent).setup();
		final ReadActivity activity = reader.get();
		assertTrue(Host.idleUntil(() -> activity.imageContainer.getSelectPos() >= 0, 20000));
		return activity;
	}

	/** A drag from right to left over most of the page, released slowly. */
	static void swipeLeft(ImageTouchContainer container) throws Exception
	{
		// The moves run from 10 px inside the right edge to 10 px inside the left in ten equal
		// steps 100 ms apart. With w = 480, each step is 46 px and the tenth lands at x = 10. The
		// release comes 1000 ms after the last move.
		int w = container.getWidth(), y = container.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, y, 0));
		for (int i = 1; i <= 10; i++)
			container.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, w - 10 - i * (w - 20) / 10, y, 0));
		container.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, y, 0));
		// The host's draw passes run the container's scroll animation.
		Host.idleUntil(() -> { container.computeScroll(); return false; }, 10000);
	}

	@Test
	public void onlineChapterOpensAtFirstPageAndSwipeShowsNext() throws Exception
	{
		ReadActivity activity = open(1, 101, true);
		assertEquals(0, activity.imageContainer.getSelectPos());
		// The menu panels stay hidden until asked for.
		assertFalse(activity.findViewById(R.id.comic_title_bar).isShown() || activity.findViewById(R.id.chapterlist_panel).isShown());
		assertTrue(Host.idleUntil(() -> shows(activity, 10101), 10000));
		// A battery broadcast with level 57 of scale 100 must show as the text 57%.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("scale", 100));
		// The condition never holds, so the call serves only to let the receiver's work run before
		// the text is read.
		Host.idleUntil(() -> false, 100);
		assertEquals("57%", ((TextView) activity.findViewById(R.id.batteryPercent)).getText().toString());
		swipeLeft(activity.imageContainer);
		assertEquals(1, activity.imageContainer.getSelectPos());
		// The activity's own position field must follow the container's.
		assertEquals(Integer.valueOf(1), activity.selectedImagePos);
		assertTrue(Host.idleUntil(() -> shows(activity, 10102), 10000));
	}

	@Test
	public void menuKeyLeavesTheChapterPanelShutWhileATucaoIsWritten() throws Exception
	{
		// Signs an account in before the reader opens, since tucao input is used next.
		register("menu_key");
		ReadActivity activity = open(1, 101, true);
		activity.findViewById(R.id.tucaoInput).performClick();
		assertEquals(1, activity.tucaoMode);
		// Both down and up are sent, as with a real key press; while tucaoMode is 1 the chapter
		// panel must stay shut.
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertFalse(activity.chapterPanelVisible);
	}

	/** Whether a page of the container holds the loaded image of that id. */
	static boolean shows(ReadActivity activity, int imageId)
	{
		// Only attached children are scanned, so a page not currently in the container counts as
		// not shown.
		for (int i = 0; i < activity.imageContainer.getChildCount(); i++)
		{
			ImageTouchItem item = (ImageTouchItem) activity.imageContainer.getChildAt(i);
			// getImageId may be null for a page without an image, so it is checked before
			// unboxing.
			if (item.getImageId() != null && item.getImageId().intValue() == imageId)
				return true;
		}
		return false;
	}

	@Test
	public void tapsOnTheRightHalfPanDownATallPageThenTurnIt() throws Exception
	{
		ReadActivity activity = open(1, 101, true);
		assertTrue(Host.idleUntil(() -> shows(activity, 10101), 10000));
		ImageTouchContainer container = activity.imageContainer;
		// The first tap near the bottom right keeps position 0 while the tall page pans; the
		// second identical tap turns to page 1.
		touch(container, container.getWidth() - 10, container.getHeight() - 10, false);
		assertEquals(0, container.getSelectPos());
		touch(container, container.getWidth() - 10, container.getHeight() - 10, false);
		assertEquals(1, container.getSelectPos());
	}

	@Test
	public void firstDoubleTapZoomsInAndTheNextZoomsBack() throws Exception
	{
		ReadActivity activity = open(1, 101, true);
		assertTrue(Host.idleUntil(() -> shows(activity, 10101), 10000));
		ImageTouchContainer container = activity.imageContainer;
		ImageTouchItem page = null;
		// Picks the child holding image 10101; if several match, the last one wins.
		for (int i = 0; i < container.getChildCount(); i++)
			if (Integer.valueOf(10101).equals(((ImageTouchItem) container.getChildAt(i)).getImageId()))
				page = (ImageTouchItem) container.getChildAt(i);
		// A page no wider than the screen may be flung; zoomed in it is wider.
		assertTrue(page.canFling(container.getWidth()));
		doubleTap(container);
		assertFalse(page.canFling(container.getWidth()));
		doubleTap(container);
		assertTrue(page.canFling(container.getWidth()));
	}

	static void doubleTap(ImageTouchContainer container) throws Exception
	{
		long t = SystemClock.uptimeMillis();
		// Two down/up pairs at (100, 100), the second starting 150 ms after the first, each press
		// lasting 50 ms.
		for (int i = 0; i < 2; i++)
		{
			container.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 150, MotionEvent.ACTION_DOWN, 100, 100, 0));
			container.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 150 + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		}
		Host.idleUntil(() -> false, 1000);
	}

	@Test
	public void lastPageSwipeOpensNextChapter() throws Exception
	{
		ReadActivity activity = open(1, 101, true);
		// Three swipes reach position 3, the chapter's last page; the fourth swipe goes past it.
		for (int i = 1; i < 4; i++)
			swipeLeft(activity.imageContainer);
		assertEquals(3, activity.imageContainer.getSelectPos());
		swipeLeft(activity.imageContainer);
		Intent next = Host.nextStartedActivity(5000);
		assertNotNull(next);
		assertEquals(ReadActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(102, next.getIntExtra("chapterId", 0));
		// The next chapter keeps the online mode, and the current reader finishes.
		assertTrue(next.getBooleanExtra("online", false));
		assertTrue(activity.isFinishing());
		// The started intent is turned into a live reader, which must show the first image of
		// chapter 102.
		ReadActivity following = (ReadActivity) Host.launch(next);
		assertTrue(Host.idleUntil(() -> shows(following, 10201), 20000));
	}

	@Test
	public void downloadedChapterReadsOfflineWithNetworkOff() throws Exception
	{
		Comic comic = new Comic();
		comic.setComicId(5);
		final ComicDetailActivity detail = Robolectric.buildActivity(ComicDetailActivity.class,
				new Intent().putExtra("comic", comic)).setup().get();
		// Both the cover and the download chapter list must be loaded before the download actions
		// are clicked.
		assertTrue(Host.idleUntil(() -> detail.coverData != null && detail.loadListAdapter.getCount() > 0, 20000));
		// These two clicks must lead to a start request for the load service, which is captured
		// below.
		detail.findViewById(R.id.action_layout).performClick();
		detail.findViewById(R.id.chapter_layout).performClick();
		final Application app = RuntimeEnvironment.getApplication();
		// A one-element array lets the polling lambda store the intent it took off the queue for
		// use after the wait.
		final Intent[] service = new Intent[1];
		assertTrue(Host.idleUntil(() -> (service[0] = shadowOf(app).getNextStartedService()) != null, 20000));
		// The load service runs the captured request; the wait ends once the manager holds a task
		// for chapter 501 of comic 5.
		Robolectric.buildService(ComicLoadService.class, service[0]).create().startCommand(0, 1);
		assertTrue(Host.idleUntil(() -> ComicLoadTaskManager.getInstance().getLoadComTaskByComicId(5).stream().anyMatch(t -> t.getChapterId().intValue() == 501), 30000));

		// From here the host reports no network, so the reader must get pages and tucao from the
		// download.
		Host.setOnline(false);
		DownloadedActivity downloaded = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
		new DownloadedComicListener(downloaded).onReadChapter(5, 501);
		Intent intent = Host.nextStartedActivity(5000);
		assertFalse(intent.getBooleanExtra("online", true));
		final ReadActivity activity = (ReadActivity) Host.launch(intent);
		assertTrue(Host.idleUntil(() -> shows(activity, 50101), 20000));
		// The downloaded chapter has three pages.
		assertEquals(3, activity.imageAdapter.getCount());
		// The page's tucao come from the chapter's own database.
		assertTrue(Host.idleUntil(() -> tucaoView(activity.imageContainer, "有点吓人") != null, 10000));
		swipeLeft(activity.imageContainer);
		assertTrue(Host.idleUntil(() -> shows(activity, 50102), 10000));
	}

	/** Registers (and so signs in) a new account through the sign-in screen. */
	static void register(String name) throws Exception
	{
		// The sign-in screen is built, but registration is started by calling registerU17 directly
		// rather than through a button.
		PassportU17Activity passport = Robolectric.buildActivity(PassportU17Activity.class).setup().get();
		((EditText) passport.findViewById(R.id.register_account)).setText(name);
		((EditText) passport.findViewById(R.id.register_nickname)).setText(name);
		((EditText) passport.findViewById(R.id.register_password)).setText("pw" + name);
		passport.registerU17();
		// Waits until the signed-in user is this account, not merely any user.
		assertTrue(Host.idleUntil(() -> U17Comic.user != null && name.equals(U17Comic.user.getUsername()), 10000));
	}

	/** The answer of get_tucao.php for an image. */
	static String serverTucao(int imageId)
	{
		return get("http://app.comics.example/pad/get_tucao.php?image_id=" + imageId + "&page_size=200");
	}

	/** The comic server's answer to a request. */
	static String get(String url)
	{
		// try-with-resources closes the stream; an I/O failure becomes an AssertionError, so the
		// test fails at once without a checked exception.
		try (java.io.InputStream in = new java.net.URL(url).openStream())
		{
			// The reply is decoded as UTF-8 so the tucao texts compare with the test's strings.
			return new String(in.readAllBytes(), "UTF-8");
		}
		catch (java.io.IOException e)
		{
			throw new AssertionError(e);
		}
	}

	/** Touches a point of the container: a tap, or a press held for a second. */
	static void touch(ImageTouchContainer container, float x, float y, boolean hold) throws Exception
	{
		long t = SystemClock.uptimeMillis();
		container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A held press idles 1200 ms between down and up; the up takes the clock after that wait,
		// so the press really lasts that long.
		if (hold)
			Host.idleUntil(() -> false, 1200);
		container.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		Host.idleUntil(() -> { container.computeScroll(); return false; }, 10000);
	}

	/** The shown tucao view of that text, or null. */
	static View tucaoView(View root, String text)
	{
		// Matches a NormalTucaoView by the content of the TuCao in its tag; otherwise it searches
		// children depth-first and returns the first match.
		if (root instanceof NormalTucaoView && ((NormalTucaoView) root).getTag() instanceof TuCao
				&& text.equals(((TuCao) ((NormalTucaoView) root).getTag()).getContent()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				View found = tucaoView(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Long-presses the shown tucao of that text, at its centre in the container's coordinates. */
	static void longPress(ReadActivity activity, String text) throws Exception
	{
		View view = tucaoView(activity.imageContainer, text);
		assertNotNull(text, view);
		// Both positions are in window coordinates, so their difference plus half the view's size
		// gives its centre relative to the container. For example, a 100x40 view at (150, 300) in
		// a container at (0, 80) is touched at (200, 240).
		int[] at = new int[2], origin = new int[2];
		view.getLocationInWindow(at);
		activity.imageContainer.getLocationInWindow(origin);
		touch(activity.imageContainer, at[0] - origin[0] + view.getWidth() / 2, at[1] - origin[1] + view.getHeight() / 2, true);
	}

	@Test
	public void postedTucaoIsListedAndOnlyItsAuthorDeletesIt() throws Exception
	{
		register("tucao_author");
		final ReadActivity activity = open(1, 101, true);
		assertTrue(Host.idleUntil(() -> tucaoView(activity.imageContainer, "出发了！") != null, 10000));

		// The input opens mode 1; submitting with empty text stays in mode 1, and submitting with
		// text moves to mode 2.
		activity.findViewById(R.id.tucaoInput).performClick();
		assertEquals(1, activity.tucaoMode);
		activity.tucaoSubmitView.performClick();
		assertEquals(1, activity.tucaoMode);
		activity.tucaoEditText.setText("好看的一页");
		activity.tucaoSubmitView.performClick();
		assertEquals(2, activity.tucaoMode);
		// In mode 2, a tap on the page must lead to mode 3, after which the server lists the text
		// under this user's id.
		touch(activity.imageContainer, 60, 60, false);
		assertTrue(Host.idleUntil(() -> activity.tucaoMode == 3, 10000));
		String listed = serverTucao(10101);
		assertTrue(listed, listed.contains("好看的一页") && listed.contains("\"user_id\":" + U17Comic.user.getUser_id()));
		// Back leaves that state, and the new tucao must then be shown on the page.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Host.idleUntil(() -> tucaoView(activity.imageContainer, "好看的一页") != null, 10000));

		// Another's tucao opens no editing.
		longPress(activity, "出发了！");
		// Long-pressing another user's tucao leaves the mode at 0.
		assertEquals(0, activity.tucaoMode);
		// Moving one's own tucao saves it where it was dropped, in the page's coordinates.
		longPress(activity, "好看的一页");
		assertTrue(Host.idleUntil(() -> activity.tucaoMode == 4, 10000));
		// Item 4 of the curve menu is dragged 30 px right and 40 px down. The tucao's new x, y and
		// width are noted, and clicking item 1 must return the mode to 0.
		drag(menuItem(ReadActivity.mQuadCurveMenu, 4), 30, 40);
		AbsoluteLayout.LayoutParams moved = (AbsoluteLayout.LayoutParams) tucaoView(activity.imageContainer, "好看的一页").getLayoutParams();
		int x = moved.x, y = moved.y, width = tucaoView(activity.imageContainer, "好看的一页").getWidth();
		menuItem(ReadActivity.mQuadCurveMenu, 1).performClick();
		assertTrue(Host.idleUntil(() -> activity.tucaoMode == 0, 10000));
		AbsoluteLayout.LayoutParams shown = (AbsoluteLayout.LayoutParams) tucaoView(activity.imageContainer, "好看的一页").getLayoutParams();
		// The saved place must match the dropped place within 1 px, and the server must hold the
		// noted width.
		assertEquals(x, shown.x, 1);
		assertEquals(y, shown.y, 1);
		assertTrue(serverTucao(10101).contains("\"width\":" + width + ","));

		longPress(activity, "好看的一页");
		assertTrue(Host.idleUntil(() -> activity.tucaoMode == 4, 10000));
		// Item 2 deletes: the view and the server entry go, while the other user's tucao stays.
		View delete = menuItem(ReadActivity.mQuadCurveMenu, 2);
		assertNotNull(delete);
		delete.performClick();
		assertTrue(Host.idleUntil(() -> tucaoView(activity.imageContainer, "好看的一页") == null, 10000));
		assertFalse(serverTucao(10101).contains("好看的一页"));
		assertTrue(serverTucao(10101).contains("出发了！"));
	}

	/** Drags a menu item by its touch events. */
	static void drag(View item, float dx, float dy) throws Exception
	{
		long t = SystemClock.uptimeMillis();
		// Starts at (5, 5) inside the item and moves in five equal steps 50 ms apart. With dx 30
		// and dy 40, each step adds (6, 8) and the release is at (35, 45).
		item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		for (int i = 1; i <= 5; i++)
			item.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 5 + dx * i / 5, 5 + dy * i / 5, 0));
		item.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 5 + dx, 5 + dy, 0));
		Host.idleUntil(() -> false, 300);
	}

	static View menuItem(View root, int id)
	{
		// Depth-first search for the QuadCurveMenuItem with that item id; returns null if none is
		// attached.
		if (root instanceof QuadCurveMenuItem && ((QuadCurveMenuItem) root).getItemId() == id)
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				View found = menuItem(((ViewGroup) root).getChildAt(i), id);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Runs the read-log service on each request the application made of it, as the host would. */
	static void runLogService(ServiceController<ComicLogService> service)
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Drains the recorded start intents; the log service's ones run on the controller, and
		// others are dropped.
		while ((intent = shadowOf(app).getNextStartedService()) != null)
			if (ComicLogService.class.getName().equals(intent.getComponent().getClassName()))
				service.withIntent(intent).startCommand(0, 1);
	}

	@Test
	public void pagesViewedReachTheServersReadLog() throws Exception
	{
		register("log_reader");
		// The service is created before the reader opens, so the requests the reader raises can be
		// run later.
		ServiceController<ComicLogService> service = Robolectric.buildService(ComicLogService.class).create();
		final ReadActivity activity = open(2, 202, true);
		swipeLeft(activity.imageContainer);
		assertEquals(1, activity.imageContainer.getSelectPos());
		runLogService(service);
		// Uses the controller that open stored, so the reader that was swiped is the one
		// destroyed.
		reader.pause().stop().destroy();
		runLogService(service);
		// The server's last-read list must name chapter 202; the list as first fetched is the
		// failure message.
		assertTrue(get(URL.getLastReadListURL()), Host.idleUntil(() -> get(URL.getLastReadListURL()).contains("\"last_chapter_id\":202"), 10000));
	}
}
