package com.u17.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;

import com.u17.comic.Host;
import com.u17.comic.URL;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsonLoaderTest
{
	/** Bytes before the JSON (a byte-order mark, blanks) are skipped; a lone object comes wrapped in an array. */
	@Test
	public void leadingBytesAreSkippedAndObjectIsWrapped() throws Exception
	{
		JsonLoader loader = new JsonLoader(RuntimeEnvironment.getApplication());
		JSONArray array = (JSONArray) loader.covert("\uFEFF \r\n{\"code\":1}".getBytes("utf-8"));
		assertEquals(1, array.getJSONObject(0).getInt("code"));
		assertEquals(2, ((JSONArray) loader.covert("x[1,2]".getBytes("utf-8"))).length());
	}

	/** The listener runs on the thread that made the loader, not on the loader's own thread. */
	@Test
	public void completeArrivesOnCreatingThread() throws Exception
	{
		Host.setUp();
		HandlerThread owner = new HandlerThread("owner");
		owner.start();
		final Thread[] called = new Thread[1];
		final CountDownLatch done = new CountDownLatch(1);
		new Handler(owner.getLooper()).post(() -> {
			JsonLoader loader = new JsonLoader(URL.getComicDetailURL(1), RuntimeEnvironment.getApplication());
			loader.setOnLoadCompleteListener((LoaderTask task) -> {
				called[0] = Thread.currentThread();
				done.countDown();
			});
			loader.start();
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertSame(owner, called[0]);
		owner.quit();
	}
}
