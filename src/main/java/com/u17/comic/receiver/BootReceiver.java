/*
 * On each broadcast it receives, schedules a wakeup alarm that starts ComicUpdateService now and
 * then every 60 seconds on the elapsed-realtime clock.
 */
package com.u17.comic.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.u17.comic.service.ComicUpdateService;

public class BootReceiver extends BroadcastReceiver {

	private PendingIntent alarmIntent;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		alarmIntent = PendingIntent.getService(context, 0, new Intent(context, ComicUpdateService.class), 0);
		
		long firstTime = SystemClock.elapsedRealtime();
		
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Any alarm for an equal PendingIntent is cancelled first, so repeated broadcasts leave a
		// single schedule.
		am.cancel(alarmIntent);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 60 * 1000,
				alarmIntent);
	}

}
