/*
 * Posts a notification for each download task, built from its status, progress and name and keyed
 * by the task id, so each update replaces the task's earlier notification. Every call fetches the
 * application context and NotificationManager again, and does nothing while that context is null.
 * update() refreshes every task in the shared task list. cancel removes one notification by task
 * or by id. stop clears the notifications of unfinished tasks and leaves finished ones.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.quararex.recommend.ui.DownloadActivity;

/**
 * Status-bar notification of each download (id = task id), drawn with the RemoteViews layout
 * sdw_recommend_notify. Tasks with notify unset (silent ones) show none.
 */
public class DownloadNotifier {
	/**
	 * Created eagerly when the class loads; it holds no state of its own.
	 */
	private static DownloadNotifier instance = new DownloadNotifier();
	private static final String CHANNEL = "recommend_download";

	public static DownloadNotifier getInstance() {
		return instance;
	}

	private NotificationManager manager() {
		Context context = AppContext.getInstance().context;
		return context == null ? null
				: (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Shows the task's current status and progress. */
	public void update(DownloadTask task) {
		Context context = AppContext.getInstance().context;
		NotificationManager nm = manager();
		// A null context also returns here, because manager() then gives null, so the context is
		// never used below when it is missing.
		if (task == null || !task.notify || nm == null) {
			return;
		}
		// Multiplying by 100L before dividing keeps the whole-number percent exact: 3,000,000 of
		// 12,000,000 bytes gives 25. An unknown total of 0 shows 0%.
		int percent = task.totalSize > 0 ? (int) (task.downloadedSize * 100L / task.totalSize) : 0;
		String hint;
		switch (task.status) {
		case 0:
			hint = "正在下载";
			break;
		case 1:
			hint = "下载完成";
			// A finished task always shows a full bar, whatever the byte counts say.
			percent = 100;
			break;
		case 2:
			hint = "下载失败";
			break;
		case 3:
			hint = "等待WiFi";
			break;
		case 4:
			hint = "已暂停";
			break;
		default:
			hint = "等待下载";
		}
		RemoteViews views = new RemoteViews(context.getPackageName(),
				RecommendHelper.getLayoutId(context, "sdw_recommend_notify"));
		views.setImageViewResource(RecommendHelper.getViewId(context, "rc_image"),
				RecommendHelper.getDrawableId(context, "sdw_recommend_notify_icon"));
		views.setTextViewText(RecommendHelper.getViewId(context, "rc_title"), task.name);
		views.setProgressBar(RecommendHelper.getViewId(context, "rc_progress_bar"), 100, percent, false);
		views.setTextViewText(RecommendHelper.getViewId(context, "rc_progress_text"), percent + "%");
		views.setTextViewText(RecommendHelper.getViewId(context, "rc_progress_hint_text"), hint);

		Intent intent = new Intent(context, DownloadActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Using the task id as the request code gives each task its own PendingIntent.
		// FLAG_IMMUTABLE stops the receiver from filling in the intent.
		PendingIntent pi = PendingIntent.getActivity(context, task.id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// Creating a channel that already exists is allowed and leaves its importance
			// unchanged, so this can run on every update.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		// Only a running download (status 0) is ongoing and cannot be swiped away. Every other
		// state disappears once tapped.
		builder.setSmallIcon(RecommendHelper.getDrawableId(context, "sdw_recommend_notify_icon"))
				.setContent(views).setContentIntent(pi).setOngoing(task.status == 0)
				.setAutoCancel(task.status != 0);
		nm.notify(task.id, builder.build());
	}

	/** Updates every task's notification. */
	public void update() {
		DownloadTaskList list = AppContext.getInstance().taskList;
		// size() and get() lock separately, so the list can shrink during the loop. get then
		// returns null and update(null) returns at once.
		for (int i = 0; i < list.size(); i++) {
			update(list.get(i));
		}
	}

	public void cancel(DownloadTask task) {
		if (task != null) {
			cancel(task.id);
		}
	}

	public void cancel(int id) {
		NotificationManager nm = manager();
		if (nm != null) {
			nm.cancel(id);
		}
	}

	/** Removes the notifications of the tasks that have not finished. */
	public void stop() {
		DownloadTaskList list = AppContext.getInstance().taskList;
		for (int i = 0; i < list.size(); i++) {
			DownloadTask task = list.get(i);
			// Tasks with status 1 (done) keep their notification.
			if (task != null && task.status != 1) {
				cancel(task.id);
			}
		}
	}
}
