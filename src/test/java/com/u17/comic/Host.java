package com.u17.comic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubs.StubServer;

/**
 * The host's part for tests and the start: a mounted SD card, the network, the stand-in servers,
 * and the main looper idled while loaders and start-up threads answer.
 */
public final class Host
{
	public static void setUp() throws Exception
	{
		StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The card has 1 GB, half of it free.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 131072, 131072);
	}

	public static void setOnline(boolean online)
	{
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!online)
			shadowOf(manager).setActiveNetworkInfo(null);
	}

	/**
	 * Idles the main looper until the condition holds or the time is up.
	 */
	public static boolean idleUntil(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + millis;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(10);
		}
	}

	/**
	 * The next Activity that the application was asked to start, waiting for it up to the time.
	 */
	public static Intent nextStartedActivity(long millis) throws InterruptedException
	{
		final Application app = RuntimeEnvironment.getApplication();
		final Intent[] started = new Intent[1];
		idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, millis);
		return started[0];
	}

	/**
	 * Starts the Activity that the intent names, as the platform would.
	 */
	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws ClassNotFoundException
	{
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
