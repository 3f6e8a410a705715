/*
 * Checks for updated comics each time it is started, and BootReceiver's alarm starts it every
 * minute. A check runs only for a logged-in user who has update reminders enabled and a working
 * network, and its JSON result goes to ComicUpdateCompleteListener. notifyComicUpdate posts a
 * notification that opens FavoriteActivity.
 */
package com.u17.comic.service;

import com.u17.comic.R;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.u17.comic.Config;
import com.u17.comic.ULog;
import com.u17.comic.URL;
import com.u17.comic.activity.FavoriteActivity;
import com.u17.comic.util.AppContextUtil;
import com.u17.loader.JsonLoader;

public class ComicUpdateService extends Service{

	/**
	 * 通知有漫画更新
	 * @param count 更新的漫画数
	 */
	void notifyComicUpdate(int count) {
		ULog.d("ComicUpdateService", "notifyComicUpdate count:" + count);
		String message = "有" + count + "本漫画更新了，快去吐槽吧！";
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), FavoriteActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent each time;
		// FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing FavoriteActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification(R.drawable.ic_launcher_new, message, System.currentTimeMillis());
		notification.setLatestEventInfo(getApplicationContext(), "妖气娘:有漫画更新了o(≧v≦)o~~", message, pendingIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Notification id 0 means each update replaces the previous notification instead of adding
		// another; FLAG_AUTO_CANCEL removes it when tapped.
		notificationManager.notify(0, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		ULog.d("ComicUpdateService", "~~~~~~~~~onBind");
		return null;
	}

	public void onRebind(Intent intent) {
		ULog.d("ComicUpdateService", "~~~~~~~~~onRebind");
		super.onRebind(intent);
	}

	public boolean onUnbind(Intent intent) {
		ULog.d("ComicUpdateService", "~~~~~~~~~onUnbind");
		return super.onUnbind(intent);
	}

	public void onCreate() {
		ULog.d("ComicUpdateService", "~~~~~~~~~onCreate");
		Config.getInstance().initConfig(this);
		super.onCreate();
	}

	public void onStart(Intent intent, int startId) {
		// Config is reread on every start, so changes to login and to the reminder setting take
		// effect.
		Config.getInstance().readConfig();
		ULog.d("ComicUpdateService", "~~~~~~~~~onStart Config.userId" + Config.getInstance().userId);
		super.onStart(intent, startId);
		if (Config.getInstance().userId != 0) {
			if (Config.getInstance().isComicUpdateRemind) {
				boolean netWork = AppContextUtil.isNetWorking(this);
				if (netWork) {
					String path = URL.getComicUpdateURL();
					JsonLoader loader = new JsonLoader(path, this);
					loader.setOnLoadCompleteListener(new ComicUpdateCompleteListener(this));
					// The loader is started directly with start() rather than through a loader
					// pool.
					loader.start();
					ULog.d("ComicUpdateService", "~~~~~~~~~loader start");
				}
			}
		}
	}

	public void onDestroy() {
		ULog.d("ComicUpdateService", "~~~~~~~~~onDestroy");
		super.onDestroy();
	}
}
