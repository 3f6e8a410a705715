/*
 * Tests the favourites shelf against the server. register signs up and logs in a fresh user
 * through the passport screen, and addFavorite shelves a comic from its detail screen. One test
 * taps the list and expects ComicDetailActivity for that comic. The other shelves three comics,
 * removes one in edit mode, and reloads until the server's list shows only the other two. User
 * names end in digits taken from System.nanoTime, so that runs rarely reuse an existing account.
 */
package com.u17.comic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.u17.comic.Host;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.model.Comic;
import com.u17.comic.model.Favorite;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.setUp();
	}

	/** Registers a new own-account user on the passport screen, which logs it in. */
	public static void register(String name) throws Exception
	{
		// The user is cleared first, so the wait below can only succeed once this registration
		// sets it.
		U17Comic.user = null;
		PassportU17Activity passport = Robolectric.buildActivity(PassportU17Activity.class).setup().get();
		passport.findViewById(R.id.passport_switch_button).performClick();
		((EditText) passport.findViewById(R.id.register_account)).setText(name);
		((EditText) passport.findViewById(R.id.register_nickname)).setText(name);
		((EditText) passport.findViewById(R.id.register_password)).setText("secret1");
		passport.findViewById(R.id.register_login_button).performClick();
		assertTrue(Host.idleUntil(() -> U17Comic.user != null, 10000));
	}

	/** Adds the comic to the shelf from its detail screen. */
	public static void addFavorite(int comicId) throws Exception
	{
		Comic comic = new Comic();
		comic.setComicId(comicId);
		ComicDetailActivity detail = Robolectric.buildActivity(ComicDetailActivity.class,
				new Intent().putExtra("comic", comic)).setup().get();
		// The shelf button is tapped only after the chapter list has loaded.
		assertTrue(Host.idleUntil(() -> detail.comicDetail.getChapterList() != null, 10000));
		detail.findViewById(R.id.add_to_shelf_btn).performClick();
		// The server's answer replaces the request's toast.
		assertTrue(Host.idleUntil(() -> !ShadowToast.getTextOfLatestToast().startsWith("正在向服务器"), 10000));
	}

	@Test
	public void aTapOnAFavouriteOpensItsDetail() throws Exception
	{
		// The name ends in the last five digits of nanoTime, which gives at most 100000 different
		// names.
		register("tap" + System.nanoTime() % 100000);
		addFavorite(2);
		FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		assertTrue(Host.idleUntil(() -> activity.adapter.getCount() == 1, 10000));
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
		// The loop above drains every Activity that was already requested, so the one fetched
		// after the tap belongs to the tap.
		long now = SystemClock.uptimeMillis();
		// A down and up at (10, 10) land on the first row, which holds comic 2, the only
		// favourite.
		activity.listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		activity.listView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		Intent next = Host.nextStartedActivity(5000);
		assertEquals(ComicDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, ((Comic) next.getSerializableExtra("comic")).getComicId().intValue());
	}

	@Test
	public void favouritesAddedOnTheServerAreListedAndRemovingOneLeavesTheOthers() throws Exception
	{
		register("shelf" + System.nanoTime() % 100000);
		addFavorite(1);
		addFavorite(2);
		addFavorite(6);

		FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		assertTrue(Host.idleUntil(() -> activity.adapter.getCount() == 3, 10000));
		assertEquals("3", ((TextView) activity.findViewById(R.id.page_count)).getText().toString());

		// A long press enters edit mode; the close button of the second row removes that favourite.
		long now = SystemClock.uptimeMillis();
		// Only a down event is sent. Idling the looper lets the long press fire and switch the
		// adapter into edit mode.
		activity.listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(Host.idleUntil(() -> activity.adapter.isInAminationModel(), 10000));
		// The removed comic's id is read from the adapter before the click, so that it can be
		// checked against the reloaded list.
		int removed = ((Favorite) activity.adapter.getItem(1)).getComicId();
		View row = activity.listView.getChildAt(1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.btnFavoriteClose).getVisibility());
		row.findViewById(R.id.btnFavoriteClose).performClick();
		// The count is asserted right after the click without idling, so the row must be removed
		// locally before the server answers.
		assertEquals(2, activity.adapter.getCount());

		// The shelf reloaded from the server keeps the other two. The delete goes out on its own
		// thread, so a refresh may still see it: refresh again then.
		for (int i = 0; i < 10 && (i == 0 || activity.favoriteList.size() == 3); i++)
		{
			// Each pass keeps the list object on screen and taps clear. The wait ends when
			// favoriteList is replaced by a new object, not when its contents change.
			List<Favorite> shown = activity.favoriteList;
			activity.findViewById(R.id.clear).performClick();
			assertTrue(Host.idleUntil(() -> activity.favoriteList != shown, 10000));
		}
		// After the loop exactly two favourites remain, and none of them is the removed comic.
		assertEquals(2, activity.favoriteList.size());
		for (Favorite favorite : activity.favoriteList)
			assertTrue(favorite.getComicId() != removed);
	}
}
