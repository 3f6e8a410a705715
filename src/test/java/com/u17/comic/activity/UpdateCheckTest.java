/*
 * Follows the update flow from the root menu into UpdateActivity. The system property
 * stubs.versionCode sets the version code the server reports; one above Config's versionCode makes
 * an update available. Host.nextStartedActivity and Host.launch turn a started intent into a live
 * UpdateActivity. The buttons of its updateDialog then drive the download, install, retry or
 * forced close.
 */
package com.u17.comic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.u17.comic.Config;
import com.u17.comic.Host;
import com.u17.comic.model.Version;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.setUp();
	}

	@After
	public void tearDown()
	{
		// Cleared after every test, because a system property outlives a single test in the same
		// JVM.
		System.clearProperty("stubs.versionCode");
	}

	@Test
	public void menuCheckOpensUpdateForNewerVersionWhichDownloadsAndInstalls() throws Exception
	{
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// One above the app's own code, so the version offered is newer.
		System.setProperty("stubs.versionCode", String.valueOf(Config.getInstance().versionCode + 1));
		shadowOf(screen).clickMenuItem(RootActivity.MENU_UPDATE);
		Intent next = Host.nextStartedActivity(20000);
		assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());
		// A check started from the menu marks the intent as manual.
		assertTrue(next.getBooleanExtra("isManual", false));

		UpdateActivity update = (UpdateActivity) Host.launch(next);
		// The positive button starts the download, and the dialog stays up while it runs.
		update.updateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(update.updateDialog.isShowing());
		Intent install = Host.nextStartedActivity(20000);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the downloaded package file, which must not be empty.
		assertTrue(new File(install.getData().getPath()).length() > 0);
		// Once the installer is started, the update screen finishes.
		assertTrue(update.isFinishing());
	}

	@Test
	public void downloadThatCannotBeSavedOffersARetryInsteadOfInstalling() throws Exception
	{
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
		System.setProperty("stubs.versionCode", String.valueOf(Config.getInstance().versionCode + 1));
		shadowOf(screen).clickMenuItem(RootActivity.MENU_UPDATE);
		UpdateActivity update = (UpdateActivity) Host.launch(Host.nextStartedActivity(20000));
		// A directory made at the package file's own path keeps the download from being written
		// there. mkdirs must succeed, or the test would not exercise the failure.
		assertTrue(new File(update.apkDirectory, update.apkFileName).mkdirs());
		update.updateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The failure shows as the confirm button changing to the retry label.
		assertTrue(Host.idleUntil(() -> "重试".contentEquals(update.confirmButton.getText()), 20000));
		// No install activity is started after the failed save.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void declinedForcedUpdateClosesTheScreens() throws Exception
	{
		AboutU17Activity home = Robolectric.buildActivity(AboutU17Activity.class).setup().get();
		Version version = new Version();
		version.setUpdateContent("版本");
		version.setForceUpdate(true);
		// A Version with forceUpdate set is passed in directly, so no server check is made.
		Intent intent = new Intent(home, UpdateActivity.class).putExtra("version", version);
		UpdateActivity update = (UpdateActivity) Host.launch(intent);
		// Declining a forced update finishes both the update screen and the screen it was opened
		// from.
		update.updateDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(update.isFinishing());
		assertTrue(home.isFinishing());
	}
}
