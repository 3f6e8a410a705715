/*
 * Drives the app's screens under Robolectric. Each test builds an activity, clicks or taps its
 * widgets, and checks the outcome through view state, the latest dialog, or the next activity the
 * application was asked to start. Screens that load data are polled with Host.idleUntil and a
 * timeout rather than assumed ready. setUp resets shared state first, and touch sends a synthetic
 * down/up pair to a grid so the grid's own hit testing picks the item.
 */
package com.u17.comic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.Host;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.activity.CategoryActivity;
import com.u17.comic.activity.ComicDetailActivity;
import com.u17.comic.activity.DownloadedActivity;
import com.u17.comic.activity.LoadingActivity;
import com.u17.comic.activity.RecommendActivity;
import com.u17.comic.activity.SearchActivity;
import com.u17.comic.activity.UserInfoActivity;
import com.u17.comic.model.Comic;
import com.u17.comic.model.User;
import com.u17.comic.ui.u17gridview.TwoWayGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest
{
	/**
	 * Every test starts with Config's isFirst cleared and no signed-in user. A test that needs a
	 * user sets U17Comic.user itself before building its activity.
	 */
	@Before
	public void setUp() throws Exception
	{
		Host.setUp();
		Config.getInstance().isFirst = false;
		U17Comic.user = null;
	}

	/**
	 * Sends the events to the parent, not the child, so the parent's own touch handling picks the
	 * item under the point. The point is the child's centre in parent coordinates: a child with
	 * left 200 and width 100 gives x = 250. The up follows the down by 50 ms, well under the
	 * long-press timeout, so the pair reads as a tap.
	 */
	private static void touch(ViewGroup parent, View child)
	{
		float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Uses xlarge portrait resources, so the layout chosen for that configuration is the one under
	 * test.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "xlarge-port")
	public void gridShowsItemsInRowsAndColumnsAndATapOpensTheItem() throws Exception
	{
		RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		final TwoWayGridView grid = (TwoWayGridView) activity.findViewById(R.id.grid);
		// The first load must fill the grid, within 15 s, before the hot tab is clicked.
		assertTrue(Host.idleUntil(() -> grid.getChildCount() > 0, 15000));
		// Waiting for both 8 adapter items and 8 laid-out children means getChildAt(7) and
		// getItem(7) below refer to an existing item.
		activity.findViewById(R.id.hot).performClick();
		assertTrue(Host.idleUntil(() -> grid.getAdapter().getCount() == 8 && grid.getChildCount() == 8, 15000));
		View last = grid.getChildAt(7);
		// Items 0 and 1 share a top with increasing left, which shows a row; item 7 sitting lower
		// than item 0 shows a second row.
		assertTrue(grid.getChildAt(1).getLeft() > grid.getChildAt(0).getLeft());
		assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
		assertTrue(last.getTop() > grid.getChildAt(0).getTop());
		// Drops activities started during loading, so the next one read is the one the tap starts.
		shadowOf(activity.getApplication()).clearNextStartedActivities();
		touch(grid, last);
		Intent next = Host.nextStartedActivity(2000);
		assertEquals(ComicDetailActivity.class.getName(), next.getComponent().getClassName());
		// The tapped item's comic must arrive as the "comic" extra; the test compares names rather
		// than the objects themselves.
		assertEquals(((Comic) grid.getAdapter().getItem(7)).getName(), ((Comic) next.getSerializableExtra("comic")).getName());
	}

	@Test
	public void bottomBarTabsStartTheirScreens() throws Exception
	{
		RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		shadowOf(activity.getApplication()).clearNextStartedActivities();
		// Tapping the tab of the screen already shown starts nothing within 200 ms.
		activity.findViewById(R.id.id_bottombar_recommend).performClick();
		assertNull(Host.nextStartedActivity(200));
		// Favourites without a user open the user centre on top.
		activity.findViewById(R.id.id_bottombar_favourite).performClick();
		assertEquals(UserInfoActivity.class.getName(), Host.nextStartedActivity(200).getComponent().getClassName());
		// The user centre opens on top, so the recommend screen stays; the category tab below
		// replaces it and finishes it.
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.id_bottombar_category).performClick();
		assertEquals(CategoryActivity.class.getName(), Host.nextStartedActivity(200).getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// Offline, on the downloaded screen, the search tab starts nothing and the more tab opens
		// the user centre.
		Host.setOnline(false);
		Activity downloaded = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
		// Clears anything started so far, so the checks below see only these two tab clicks.
		shadowOf(activity.getApplication()).clearNextStartedActivities();
		downloaded.findViewById(R.id.id_bottombar_search).performClick();
		assertNull(Host.nextStartedActivity(200));
		downloaded.findViewById(R.id.id_bottombar_more).performClick();
		assertEquals(UserInfoActivity.class.getName(), Host.nextStartedActivity(200).getComponent().getClassName());
	}

	@Test
	public void leftMenuSwitchesScreens() throws Exception
	{
		Activity activity = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
		ViewGroup buttons = (ViewGroup) activity.findViewById(R.id.menubar_container);
		shadowOf(activity.getApplication()).clearNextStartedActivities();
		// On the downloaded screen, child 1 of the menu bar starts nothing, while child 0 starts
		// LoadingActivity and finishes this screen.
		buttons.getChildAt(1).performClick();
		assertNull(Host.nextStartedActivity(200));
		buttons.getChildAt(0).performClick();
		assertEquals(LoadingActivity.class.getName(), Host.nextStartedActivity(200).getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void dialogButtonsCallTheirListeners() throws Exception
	{
		// The user is set before the activity is built, so the activity comes up in the signed-in
		// layout showing this nickname.
		User user = new User();
		user.setNickname("widget-user");
		U17Comic.user = user;
		RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loginLayout).getVisibility());
		assertEquals("widget-user", ((TextView) activity.findViewById(R.id.nickname)).getText().toString());

		// Cancel on the logout dialog closes it and keeps the user signed in.
		activity.findViewById(R.id.id_topbar_logout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.id_alertdialog_btn_cancle).performClick();
		assertFalse(dialog.isShowing());
		assertNotNull(U17Comic.user);

		// Confirm signs out: the user is cleared and the guest layout replaces the signed-in one.
		activity.findViewById(R.id.id_topbar_logout).performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.id_alertdialog_btn_confirm).performClick();
		assertFalse(dialog.isShowing());
		assertNull(U17Comic.user);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.guestLayout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.loginLayout).getVisibility());

		// The back key asks to close the app; its cancel button only closes the dialog.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.id_alertdialog_btn_cancle).getVisibility());
		dialog.findViewById(R.id.id_alertdialog_btn_cancle).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void hotTagTapSearchesTheTag() throws Exception
	{
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		final ViewGroup cloud = (ViewGroup) activity.findViewById(R.id.hottagcloud);
		// Tags load asynchronously; the test waits up to 15 s for the cloud to have any.
		assertTrue(Host.idleUntil(() -> cloud.getChildCount() > 0, 15000));
		TextView tag = (TextView) cloud.getChildAt(0);
		// A tap copies the tag's text into the search box and hides the cloud; results become
		// visible once the search answer arrives.
		tag.performClick();
		assertEquals(tag.getText().toString(), ((EditText) activity.findViewById(R.id.search_input)).getText().toString());
		assertEquals(View.GONE, cloud.getVisibility());
		final View results = activity.findViewById(R.id.result_grid);
		assertTrue(Host.idleUntil(() -> results.getVisibility() == View.VISIBLE, 15000));
	}
}
