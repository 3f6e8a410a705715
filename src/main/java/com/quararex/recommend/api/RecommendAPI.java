package com.quararex.recommend.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quararex.recommend.ui.AppHtmlActivity;
import com.quararex.recommend.ui.AppListActivity;

import unnamed.AppContext;
import unnamed.AppDatabase;
import unnamed.AppInfo;
import unnamed.AppInfoList;
import unnamed.Analytics;
import unnamed.RequestTaskExecutor;
import unnamed.TaskScheduler;
import unnamed.UiBucketTask;

/**
 * Entry points for the host app.
 */
public class RecommendAPI {

	/**
	 * Sets the host's ids and starts the background tasks (on the UI thread). False when the
	 * context or the app id is missing.
	 */
	public static boolean init(Context context, String appId, String channelId) {
		if (context == null || appId == null || appId.trim().length() == 0) {
			return false;
		}
		AppContext ac = AppContext.getInstance();
		ac.appId = appId;
		ac.channelId = channelId;
		if (ac.running) {
			TaskScheduler.getInstance().resumeTasks(context);
		} else {
			TaskScheduler.getInstance().startTasks(context);
		}
		UiBucketTask bucket = new UiBucketTask(ac.getContext(), null);
		RequestTaskExecutor.submit(bucket, bucket.buildParams(), true);
		return true;
	}

	public static void setFromPos(Context context, int pos) {
		Analytics.setSource(String.valueOf(pos));
	}

	public static void setSdid(String sdid) {
		AppContext.getInstance().userId = sdid;
	}

	public static void setPhoneNum(String phoneNumber) {
		AppContext.getInstance().phoneNumber = phoneNumber;
	}

	/** Opens the web list or the native list, as the last UI bucket answer chose. */
	public static void openRecommendActivity(Activity activity) {
		Class<?> screen = AppContext.getInstance().html5Enabled ? AppHtmlActivity.class
				: AppListActivity.class;
		activity.startActivity(new Intent(activity, screen));
	}

	/** Number of listed apps with an update available; works before init. */
	public static int getUpdateCount(Context context) {
		AppDatabase db = AppContext.getInstance().getDatabase();
		AppInfoList apps;
		if (db != null) {
			apps = db.getAllApps();
		} else {
			db = new AppDatabase(context.getApplicationContext());
			apps = db.getAllApps();
			db.close();
		}
		int count = 0;
		for (int i = 0; i < apps.size(); i++) {
			AppInfo app = apps.get(i);
			if (TaskScheduler.getAppStatus(context, app.packageName, app.versionCode) == 2) {
				count++;
			}
		}
		return count;
	}
}
