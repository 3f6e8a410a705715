package com.u17.comic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.u17.comic.Config;
import com.u17.comic.Host;
import com.u17.comic.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.setUp();
	}

	@Test
	public void aSwitchSurvivesARestartOfTheScreen() throws Exception
	{
		ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
		Config config = Config.getInstance();
		boolean before = config.isAudioScrollComic;
		screen.get().findViewById(R.id.comic_scroll_container).performClick();
		assertEquals(!before, config.isAudioScrollComic);
		screen.pause().stop().destroy();

		// A new start reads the saved settings back.
		assertTrue(Host.idleUntil(() -> {
			config.isAudioScrollComic = before;
			config.readConfig();
			return config.isAudioScrollComic != before;
		}, 5000));
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ImageView audioSwitch = (ImageView) again.findViewById(R.id.comic_scroll_selectd);
		assertEquals(before ? R.drawable.ic_big_unselect : R.drawable.ic_big_selected,
				shadowOf(audioSwitch.getDrawable()).getCreatedFromResId());
	}
}
