/*
 * Checks that picking a serial status on CategoryActivity reloads its grid. The first load must
 * show three comics. The third child of the status bar's container is then clicked, and the grid
 * must drop to the one finished comic, with serial set to 1.
 */
package com.u17.comic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.u17.comic.Host;
import com.u17.comic.R;
import com.u17.comic.model.Comic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.setUp();
	}

	@Test
	public void serialFilterNarrowsTheGrid() throws Exception
	{
		CategoryActivity screen = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		// Category 1 of the stand-in holds three comics, one of them finished.
		assertTrue(Host.idleUntil(() -> screen.categoryAdapter.getCount() == 3, 20000));
		ViewGroup serials = (ViewGroup) screen.statusBar.findViewById(R.id.category_container);
		// Index 2 selects the third button in the container.
		serials.getChildAt(2).performClick();
		assertTrue(Host.idleUntil(() -> screen.categoryAdapter.getCount() == 1, 20000));
		assertEquals(1, screen.serial);
		assertEquals("猫咪侦探社", ((Comic) screen.categoryAdapter.getItem(0)).getName());
	}
}
