/*
 * Robolectric tests that drive the recommend UI from RecommendActivity's options menu through the
 * app list, detail page, downloads and favourites menu bar, answered by RecommendServer. The
 * helpers open each screen by clicking, then launching the started intent. texts gathers all
 * TextView text under a view for contains-style checks. Where a condition must come true, the
 * tests assert the result of Host.idleUntil. Position 0 of the app list is the pull header, and
 * positions 1, 2 and 3 are expected to hold apps 1001, 1002 and 1003.
 */
package com.quararex.recommend.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.Host;
import com.u17.comic.activity.FavoriteActivity;
import com.u17.comic.activity.RecommendActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import stubs.RecommendServer;
import unnamed.AppContext;
import unnamed.AppDatabase;
import unnamed.DownloadTask;
import unnamed.RecommendHelper;

/**
 * The recommended apps, reached from the "精品推荐" options menu item, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class RecommendAppsTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.setUp();
		com.u17.comic.Config.getInstance().isFirst = false;
		// each test starts the part as a fresh process would, on this test's application
		AppContext.getInstance().running = false;
	}

	/** The menu item opens the native list (the bucket of this Android version), filled from the stand-in. */
	@Test
	public void menuOpensAppList() throws Exception
	{
		Activity list = openList();
		String shown = texts(list.findViewById(id(list, "app_list")));
		// The shown text goes into the failure message, so a mismatch reports what the list
		// actually held.
		assertTrue(shown, shown.contains("随手便签") && shown.contains("小小词典") && shown.contains("记下每一个灵感"));
	}

	/** Once the bucket answers html5, the menu item opens the web list, whose WebView runs under this SDK. */
	@Test
	public void bucketHtml5OpensWebList() throws Exception
	{
		// Changes what RecommendServer answers for the web list. The finally block restores "16"
		// so other tests see the usual answer.
		RecommendServer.setWebListFrom("4.0");
		try
		{
			Activity root = Robolectric.buildActivity(RecommendActivity.class).setup().get();
			// The first click's started activity is taken and set aside. The test then waits for
			// html5Enabled, and only the second click must open AppHtmlActivity.
			shadowOf(root).clickMenuItem(2);
			Host.nextStartedActivity(2000);
			assertTrue(Host.idleUntil(() -> AppContext.getInstance().html5Enabled, 10000));
			shadowOf(root).clickMenuItem(2);
			Intent next = Host.nextStartedActivity(2000);
			assertEquals(AppHtmlActivity.class.getName(), next.getComponent().getClassName());
			AppHtmlActivity web = (AppHtmlActivity) Host.launch(next);
			String url = shadowOf(web.getWebView()).getLastLoadedUrl();
			assertTrue(url, url.startsWith("http://h5.example/2000/index.html#"));
		}
		finally
		{
			RecommendServer.setWebListFrom("16");
		}
	}

	/** A tap on a row shows the app's details, icon and screenshots, and keeps them in the database. */
	@Test
	public void tapShowsDetails() throws Exception
	{
		AppDetailActivity detail = openDetail(openList(), 1);
		assertTrue(Host.idleUntil(() -> text(detail, "appDescTextView").startsWith("轻巧的便签本"), 10000));
		assertEquals("小木工作室", text(detail, "appauthorTextView"));
		assertEquals(3, ((Gallery) detail.findViewById(id(detail, "gallery"))).getAdapter().getCount());
		AppDatabase db = AppContext.getInstance().getDatabase();
		assertNotNull(db.getAppInfo("1001"));
		// The stored entry must hold the full details, not be marked summaryOnly.
		assertFalse(db.getAppInfo("1001").summaryOnly);
	}

	/** The detail's download button downloads the APK; the download list shows it and the database records it. */
	@Test
	public void downloadButtonDownloadsApk() throws Exception
	{
		AppListActivity list = openList();
		AppDetailActivity detail = openDetail(list, 2);
		Host.idleUntil(() -> text(detail, "appDescTextView").length() > 0, 10000);
		detail.findViewById(id(detail, "downloadButton")).performClick();
		DownloadTask task = AppContext.getInstance().getDownloadTask("1002");
		// Status 1 means done. 48 * 1024 = 49,152 bytes is the smallest file size accepted.
		assertTrue(Host.idleUntil(() -> task.status == 1, 10000));
		assertTrue(new File(task.filePath).length() > 48 * 1024);
		// Read back through the database's getAllTasks, so the check is on the saved row, not the
		// in-memory task.
		assertEquals(1, AppContext.getInstance().getDatabase().getAllTasks().findByKey("1002").status);
		DownloadActivity downloads = openDownloads(list);
		assertTrue(texts(downloads.findViewById(id(downloads, "download_list"))).contains("天气早知道"));
	}

	/** A tap pauses a running download, the context menu deletes it: list, database and file follow. */
	@Test
	public void pauseAndDeleteDownload() throws Exception
	{
		AppListActivity list = openList();
		ListView apps = (ListView) list.findViewById(id(list, "app_list"));
		DownloadActivity downloads;
		DownloadTask task;
		// the stand-in holds the APK back while the test owns its lock, so the download is still running
		synchronized (RecommendServer.class)
		{
			apps.getChildAt(3).findViewById(id(list, "app_download")).performClick();
			task = AppContext.getInstance().getDownloadTask("1003");
			// Still inside the lock, the download must be running (status 0), and row 0 is then
			// tapped to pause it.
			assertEquals(0, task.status);
			downloads = openDownloads(list);
			ListView rows = (ListView) downloads.findViewById(id(downloads, "download_list"));
			rows.performItemClick(rows.getChildAt(0), 0, 0);
		}
		// Paused is status 4, and the paused task must also be missing from the database's task
		// list.
		assertEquals(4, task.status);
		assertNull(AppContext.getInstance().getDatabase().getAllTasks().findByKey("1003"));
		// A condition that is never true turns idleUntil into a plain 1.5 s wait, letting work
		// released by the lock run. The task must still be paused afterwards.
		Host.idleUntil(() -> false, 1500);
		assertEquals(4, task.status);

		ListView rows = (ListView) downloads.findViewById(id(downloads, "download_list"));
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(rows.getChildAt(0), 0, 0);
		// Menu item 4 carries row 0 as its context-menu info, as a long press on that row would,
		// and the test expects it to delete the task.
		downloads.onContextItemSelected(new RoboMenuItem(4)
		{
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo()
			{
				return info;
			}
		});
		Host.idleUntil(() -> false, 200);
		assertNull(AppContext.getInstance().getDownloadTask("1003"));
		assertEquals(0, rows.getAdapter().getCount());
		assertEquals(View.VISIBLE, downloads.findViewById(id(downloads, "layout_norecord")).getVisibility());
		// After 200 ms the task, its row and its file must all be gone, and the empty-list layout
		// must be shown.
		assertFalse(new File(task.filePath).exists());
	}

	/** The count on the favourites' menu bar reads the listed apps that are installed in an older version. */
	@Test
	public void updateCountReadsAppsWithUpdates() throws Exception
	{
		openList();
		// Both packages are installed before FavoriteActivity is built, and exactly one of them
		// must count toward the shown number.
		install("com.example.weather", 20);
		install("com.example.dict", 21);
		com.u17.comic.Config.getInstance().sndaRecommend = -1;
		Activity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		String shown = texts(favorites.getWindow().getDecorView());
		assertTrue(shown, shown.contains("精品推荐(1)"));
	}

	private static AppListActivity openList() throws Exception
	{
		Activity root = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		shadowOf(root).clickMenuItem(2);
		Intent next = Host.nextStartedActivity(2000);
		assertEquals(AppListActivity.class.getName(), next.getComponent().getClassName());
		AppListActivity list = (AppListActivity) Host.launch(next);
		ListView view = (ListView) list.findViewById(id(list, "app_list"));
		// the five apps between the pull header and the footer
		assertTrue(Host.idleUntil(() -> view.getAdapter().getCount() == 7 && view.getChildCount() == 7, 10000));
		return list;
	}

	private static AppDetailActivity openDetail(AppListActivity list, int position) throws Exception
	{
		ListView view = (ListView) list.findViewById(id(list, "app_list"));
		view.performItemClick(view.getChildAt(position), position, position);
		Intent next = Host.nextStartedActivity(2000);
		assertEquals(AppDetailActivity.class.getName(), next.getComponent().getClassName());
		return (AppDetailActivity) Host.launch(next);
	}

	private static DownloadActivity openDownloads(AppListActivity list) throws Exception
	{
		list.findViewById(id(list, "btn_download_list")).performClick();
		// Unlike the other helpers, this takes the next started activity at once, with no wait.
		return (DownloadActivity) Host.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static void install(String packageName, int versionCode)
	{
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		// Registers the package with Robolectric's package manager, so version lookups see it as
		// installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static int id(Activity activity, String name)
	{
		// Resolves the view id by name through RecommendHelper, the same lookup DownloadNotifier
		// uses.
		return RecommendHelper.getViewId(activity, name);
	}

	private static String text(Activity activity, String name)
	{
		return ((TextView) activity.findViewById(id(activity, name))).getText().toString();
	}

	private static String texts(View view)
	{
		// Walks the views depth-first, adding each TextView's text followed by a newline.
		StringBuilder texts = new StringBuilder();
		if (view instanceof TextView)
			texts.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.append(texts(((ViewGroup) view).getChildAt(i)));
		return texts.toString();
	}
}
