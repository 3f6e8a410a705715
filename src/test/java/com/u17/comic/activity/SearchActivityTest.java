/*
 * Exercises the search screen by reading its fields directly: keywords, searchInput,
 * showingHotTags, searching, categoryAdapter, resultGrid, tipText and hotTagCloud. One test
 * follows a blank query, then a real query, then the back key. The other runs with Host offline
 * and checks that both the first tag load and a search leave the progress bar showing the
 * no-network text.
 */
package com.u17.comic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.Host;
import com.u17.comic.R;
import com.u17.comic.model.Comic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.setUp();
	}

	@Test
	public void searchShowsMatchesAndEmptyKeywordDoesNot() throws Exception
	{
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// The hot keywords arrive asynchronously, so the test waits for keywords to be set before
		// it touches the search box.
		assertTrue(Host.idleUntil(() -> screen.keywords != null, 20000));
		View button = screen.findViewById(R.id.search_button);

		// A whitespace-only query counts as empty: it gets the prompt toast, keeps the tag cloud
		// showing and leaves searching false.
		screen.searchInput.setText("  ");
		button.performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.showingHotTags);
		assertFalse(screen.searching);

		screen.searchInput.setText("猫");
		button.performClick();
		// The search is done once searching is false and the adapter has rows. After that, exactly
		// one match is expected, the comic named below.
		assertTrue(Host.idleUntil(() -> !screen.searching && screen.categoryAdapter.getCount() > 0, 20000));
		assertEquals(1, screen.categoryAdapter.getCount());
		assertEquals("猫咪侦探社", ((Comic) screen.categoryAdapter.getItem(0)).getName());
		assertEquals(View.VISIBLE, screen.resultGrid.getVisibility());
		// tipText repeats the keyword that was searched.
		assertEquals("猫", screen.tipText.getText().toString());

		// Back goes from the results to the tags.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.VISIBLE, screen.hotTagCloud.getVisibility());
		assertEquals(View.GONE, screen.resultGrid.getVisibility());
	}

	@Test
	public void offlineTagsAndSearchShowTheNoNetworkMessage() throws Exception
	{
		// Set before the screen is built, so the screen's first tag request already sees no
		// network.
		Host.setOnline(false);
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
		View bar = screen.findViewById(R.id.progressbar);
		TextView info = (TextView) bar.findViewById(R.id.progressInfo);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("没有连接网络", info.getText().toString());

		screen.searchInput.setText("猫");
		screen.findViewById(R.id.search_button).performClick();
		// Offline, the search leaves the same bar and message showing.
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("没有连接网络", info.getText().toString());
	}
}
