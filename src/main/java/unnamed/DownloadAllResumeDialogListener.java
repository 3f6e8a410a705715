package unnamed;

import android.content.DialogInterface;

import com.quararex.recommend.ui.DownloadActivity;

public class DownloadAllResumeDialogListener implements DialogInterface.OnClickListener {

    final DownloadActivity activity;

    public DownloadAllResumeDialogListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloadTaskList taskList = AppContext.getInstance().taskList;
        for (int i = 0; i < taskList.size(); i++) {
            DownloadTask task = taskList.get(i);
            if (task != null) {
                DownloadTasks.cancelDownload(task);
                task.wifiOnly = true;
                task.status = 3;
            }
        }
    }
}
