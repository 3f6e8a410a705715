/*
 * Checks that a reading record sent through ComicLogService reaches the server's last-read list.
 * load fetches a JSON array with JsonLoader and waits for it. The test signs in by parsing the
 * login answer into Config and queues an add intent and an update intent through IntentUtil. It
 * delivers both, in that order, to one service and then polls the last-read list until comic 3
 * with chapter 302 comes first.
 */
package com.u17.comic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.u17.comic.Config;
import com.u17.comic.Host;
import com.u17.comic.URL;
import com.u17.comic.json.JsonParse;
import com.u17.comic.model.LastRead;
import com.u17.comic.model.ReadLog;
import com.u17.comic.model.User;
import com.u17.comic.util.IntentUtil;
import com.u17.loader.JsonLoader;
import com.u17.loader.LoaderTask;

import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ComicLogServiceTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.setUp();
	}

	static JSONArray load(String url) throws Exception
	{
		// The one-element array lets the listener lambda hand back the loaded array.
		final JSONArray[] answer = new JSONArray[1];
		JsonLoader loader = new JsonLoader(url, RuntimeEnvironment.getApplication());
		loader.setOnLoadCompleteListener((LoaderTask task) -> answer[0] = (JSONArray) task.getObject());
		loader.start();
		// Fails the calling test if no answer comes within 10000 ms.
		assertTrue(Host.idleUntil(() -> answer[0] != null, 10000));
		return answer[0];
	}

	@Test
	public void uploadedReadLogShowsInLastRead() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		Config config = Config.getInstance();
		config.initConfig(app);
		// signed in as the login answer tells, saved as the login screen saves it
		User user = JsonParse.parseUser(load(URL.getU17LoginURL("reader", "reader123")));
		config.loginKey = user.getLoginKey();
		config.userId = Integer.parseInt(user.getUser_id());
		config.saveConfig();
		// The saved userId is polled until it shows in the config preferences, so later requests
		// see the signed-in user.
		assertTrue(Host.idleUntil(() -> app.getSharedPreferences("config", 0).getInt("userId", 0) == config.userId, 10000));

		// Comic 3 and chapter 302 are the values the final check looks for.
		IntentUtil.addComicReadLog(app, new ReadLog(3, 302, 30202, 2));
		IntentUtil.updateComicReadlog(app);
		// Started-service intents come out in the order they were queued: the add first, then the
		// update.
		Intent add = shadowOf(app).getNextStartedService();
		Intent update = shadowOf(app).getNextStartedService();
		// If the later update intent exists, the add intent queued before it exists too.
		assertNotNull(update);
		ServiceController<ComicLogService> service = Robolectric.buildService(ComicLogService.class, add).create().startCommand(0, 1);
		// Same controller, with start id 2, so the update is handled after the add by one service.
		service.withIntent(update).startCommand(0, 2);

		assertTrue(Host.idleUntil(() -> {
			try
			{
				// The answer is an array whose first object holds the records under data.
				List<LastRead> reads = JsonParse.paresLastReadList(load(URL.getLastReadListURL()).getJSONObject(0).getJSONArray("data"));
				return !reads.isEmpty() && reads.get(0).getComicId() == 3 && reads.get(0).getLastReadChapterId() == 302;
			}
			catch (Exception e)
			{
				// Checked exceptions are wrapped because the condition lambda cannot throw them.
				throw new RuntimeException(e);
			}
		}, 10000));
	}
}
