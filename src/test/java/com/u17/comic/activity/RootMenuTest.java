/*
 * Drives the about screen through the root menu under Robolectric. It checks the version label
 * against Config, then opens the exit question from the menu and cancels it. Last, it asks for an
 * update check whose answer matches the installed version. Host.setUp runs before the test, and
 * Host.idleUntil waits for the asynchronous check to show its toast.
 */
package com.u17.comic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.Host;
import com.u17.comic.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RootMenuTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.setUp();
	}

	@Test
	public void aboutShowsVersionAndMenuAsksToExitAndSaysCurrent() throws Exception
	{
		AboutU17Activity about = Robolectric.buildActivity(AboutU17Activity.class).setup().get();
		// The label is a fixed prefix followed by Config's versionName, so a version change needs
		// no edit here.
		assertEquals("版本号:" + Config.getInstance().versionName, ((TextView) about.findViewById(R.id.about_u17_version)).getText().toString());

		shadowOf(about).clickMenuItem(RootActivity.MENU_EXIT);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals(about.getString(R.string.close_app_title), ((TextView) ask.findViewById(R.id.id_alertdialog_title)).getText().toString());
		// Cancelling must close the dialog and leave the activity running, as the two asserts
		// below check.
		ask.findViewById(R.id.id_alertdialog_btn_cancle).performClick();
		assertFalse(ask.isShowing());
		assertFalse(about.isFinishing());

		// The stand-in offers the running version: no update screen, a toast says it is current.
		shadowOf(about).clickMenuItem(RootActivity.MENU_UPDATE);
		// The check runs asynchronously and is given up to 20000 ms to show a toast whose text
		// starts with the up-to-date message. String.valueOf turns a missing toast into the text
		// null, so startsWith never throws while waiting.
		assertTrue(Host.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已经是最新版本了"), 20000));
		// Waiting 500 ms for a started activity and getting null shows that no update screen was
		// opened.
		assertNull(Host.nextStartedActivity(500));
	}
}
