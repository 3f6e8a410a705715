package unnamed;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;

import java.lang.ref.WeakReference;

final class TaskResumeClickListener implements DialogInterface.OnClickListener {
    final String taskId;
    final Activity activity;
    final ResultCallback listener;

    TaskResumeClickListener(String taskId, Activity activity, ResultCallback listener) {
        this.taskId = taskId;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        DownloadTask task = AppContext.getInstance().taskList.findTask(taskId);
        if (task != null) {
            Activity activity = this.activity;
            ResultCallback listener = this.listener;
            NotificationManager manager = ((NotificationManager) activity.getApplicationContext().getSystemService("notification"));
            manager.cancel(task.id);
            task.listenerRef = new WeakReference<>(listener);
            // the damaged file is fetched again from the start
            task.showTimes = false;
            DownloadManager.getInstance().start(task);
        }
    }
}
