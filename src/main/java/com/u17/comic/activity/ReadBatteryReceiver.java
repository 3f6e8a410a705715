/*
 * Keeps ReadActivity's battery reading current. On ACTION_BATTERY_CHANGED it turns the level and
 * scale extras into a percentage, stores it in batteryLevel and passes it to updateBatteryLevel.
 * Broadcasts with any other action are ignored.
 */
package com.u17.comic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class ReadBatteryReceiver extends BroadcastReceiver
{

    ReadBatteryReceiver(ReadActivity readactivity)
    {
        activity = readactivity;
    }

    public final void onReceive(Context context, Intent intent)
    {
        if("android.intent.action.BATTERY_CHANGED".equals(intent.getAction()))
        {
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            // Example: level 45 and scale 50 give 90.0. If the extras are missing they default to
            // level 0 and scale 100, which gives 0.0.
            activity.batteryLevel = ((double)level * 100.0D) / (double)scale;
            activity.updateBatteryLevel(activity.batteryLevel);
            Log.i("\u5f53\u524d\u7535\u91cf\uff1a", (new StringBuilder()).append("level:").append(level).append("  scale:").append(scale).append(" batteryLv:").append(activity.batteryLevel).toString());
        }
    }

    final ReadActivity activity;
}
