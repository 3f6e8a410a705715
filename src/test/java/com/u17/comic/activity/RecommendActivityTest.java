/*
 * Checks the home screen. Once four slider covers and at least one grid cell are loaded, the
 * indicator must have one dot per cover and the title must be set. Tapping either a slider cover
 * or a grid cover must then start the detail screen with the matching comic.
 */
package com.u17.comic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.u17.comic.Host;
import com.u17.comic.R;
import com.u17.comic.model.Comic;
import com.u17.comic.ui.u17gridview.TwoWayGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.setUp();
	}

	@Test
	public void homeShowsSliderAndGridAndCoverTapOpensDetail() throws Exception
	{
		RecommendActivity home = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		TwoWayGridView grid = (TwoWayGridView) home.findViewById(R.id.grid);
		assertTrue(Host.idleUntil(() -> home.coverAdapter.getDataSize() == 4 && grid.getChildCount() > 0, 20000));
		// The indicator holds one child per slider cover, four here.
		assertEquals(4, home.indicatorLayout.getChildCount());
		assertTrue(home.titleText.getText().length() > 0);

		// A slider cover opens its comic.
		int shown = home.gallery.getSelectedItemPosition();
		// Clicks the selected cover, passing its position as both position and id; the started
		// detail must carry the comic whose name the title shows.
		home.gallery.performItemClick(home.gallery.getSelectedView(), shown, shown);
		Intent detail = Host.nextStartedActivity(2000);
		assertEquals(ComicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(home.titleText.getText().toString(), ((Comic) detail.getSerializableExtra("comic")).getName());

		// A grid cover opens its comic.
		View first = grid.getChildAt(0);
		// The grid's first child stands for item 0 of the horizontal adapter, whose comic the
		// detail screen must receive.
		first.performClick();
		detail = Host.nextStartedActivity(2000);
		assertEquals(ComicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(((Comic) home.horizontalAdapter.getItem(0)).getName(), ((Comic) detail.getSerializableExtra("comic")).getName());
	}
}
