/*
 * Checks that the boot receiver schedules ComicUpdateService and that the service posts one
 * notification opening FavoriteActivity. The test registers an account and favorites comic 1
 * through the FavoriteActivityTest helpers. It then fires the boot intent, takes the intent of the
 * scheduled alarm, waits past the release time and runs the service with that intent.
 */
package com.u17.comic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.u17.comic.Host;
import com.u17.comic.activity.FavoriteActivity;
import com.u17.comic.activity.FavoriteActivityTest;
import com.u17.comic.receiver.BootReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Needs the stand-in data with a chapter released after the server starts (-Dstubs.data=src/test/resources/stubs/comics-update.txt);
 * the pom runs it in its own JVM with that data.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicUpdateServiceTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.setUp();
	}

	@Test
	public void updateServicePostsItsNotificationWhenTheServerCountsUpdates() throws Exception
	{
		// nanoTime modulo 100000 gives a name that is unlikely to repeat an earlier run's account.
		FavoriteActivityTest.register("update" + System.nanoTime() % 100000);
		FavoriteActivityTest.addFavorite(1);
		// The moment the wait below must pass, 12000 ms ahead.
		long release = System.currentTimeMillis() + 12000;
		Application app = RuntimeEnvironment.getApplication();
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The first alarm scheduled by the receiver must target the update service.
		Intent alarm = shadowOf(shadowOf(app.getSystemService(android.app.AlarmManager.class)).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(ComicUpdateService.class.getName(), alarm.getComponent().getClassName());

		// The alarm starts the service once the new chapter is out.
		Host.idleUntil(() -> System.currentTimeMillis() > release, 15000);
		Robolectric.buildService(ComicUpdateService.class, alarm).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification must be posted.
		assertTrue(Host.idleUntil(() -> shadowOf(manager).size() == 1, 10000));
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// Tapping the notification opens the favorites screen.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(FavoriteActivity.class.getName(), open.getComponent().getClassName());
	}
}
