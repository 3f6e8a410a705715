/*
 * Checks three settings actions against the shared Config singleton, the cover cache and external
 * storage. The first toggles the scroll switch and reads it back after a restart. The second
 * clears the cache through its confirm dialog. The third picks a download folder through a chain
 * of dialogs. Each action is a view click, and results are read from Config, from U17Comic's cover
 * cache or from the screen.
 */
package com.u17.comic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.Host;
import com.u17.comic.R;
import com.u17.comic.U17Comic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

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
		// Clicking the container flips config.isAudioScrollComic in memory at once, as the next
		// assert shows.
		screen.get().findViewById(R.id.comic_scroll_container).performClick();
		assertEquals(!before, config.isAudioScrollComic);
		// The screen is taken fully down before the saved value is checked.
		screen.pause().stop().destroy();

		// A new start reads the saved settings back.
		assertTrue(Host.idleUntil(() -> {
			// Each poll resets the in-memory field to the old value and reloads it. The condition
			// is therefore true only once readConfig finds the flipped value in storage; a save
			// still in progress keeps it false.
			config.isAudioScrollComic = before;
			config.readConfig();
			return config.isAudioScrollComic != before;
		}, 10000));
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ImageView audioSwitch = (ImageView) again.findViewById(R.id.comic_scroll_selectd);
		// If before was false the switch is now on, so the selected drawable is expected, and the
		// other way round.
		assertEquals(before ? R.drawable.ic_big_unselect : R.drawable.ic_big_selected,
				shadowOf(audioSwitch.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void clearCacheRemovesTheCachedFiles() throws Exception
	{
		// A cover entry is stored first so the clear has something to remove; the URL serves only
		// as a cache key.
		U17Comic.getCoverCache().put("http://127.0.0.1/cover/1.jpg", new byte[] { 1, 2, 3 });
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
		screen.findViewById(R.id.cache_btn).performClick();
		// The cache button asks before clearing. The confirm button of the latest dialog starts
		// the clear, which finishes asynchronously.
		ShadowDialog.getLatestDialog().findViewById(R.id.id_alertdialog_btn_confirm).performClick();
		assertTrue(Host.idleUntil(() -> U17Comic.getCoverCache().get("http://127.0.0.1/cover/1.jpg") == null, 10000));
	}

	@Test
	public void aFolderChosenOnTheCardBecomesTheDownloadFolder() throws Exception
	{
		// A comics folder is made at the root of external storage so that the folder picker lists
		// it.
		File folder = new File(Environment.getExternalStorageDirectory(), "comics");
		folder.mkdirs();
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
		screen.findViewById(R.id.comic_save_path).performClick();
		ListView folders = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.viewpod);
		int position = 0;
		// Each row view is built from the adapter and its label read until the row reading comics
		// is found. The loop has no bound, so the folder made above must appear in the list.
		while (!((TextView) folders.getAdapter().getView(position, null, folders).findViewById(R.id.tvManageItem)).getText().toString().equals("comics"))
			position++;
		// The row view argument is null; the click is identified by position and id alone.
		folders.performItemClick(null, position, position);
		// Two more dialogs follow: an OK in the picker, then a confirm. Each is taken as the
		// latest dialog at that moment.
		ShadowDialog.getLatestDialog().findViewById(R.id.qquestDialogOkBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.id_alertdialog_btn_confirm).performClick();
		// Config keeps the path relative to the storage root, with slashes at both ends. The
		// screen shows the absolute path with a trailing slash.
		assertEquals("/comics/", Config.getInstance().comicImageFileRootDir);
		assertEquals(folder.getAbsolutePath() + "/", ((TextView) screen.findViewById(R.id.comic_save_path_content)).getText().toString());
	}
}
