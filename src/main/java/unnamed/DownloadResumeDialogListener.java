package unnamed;

import android.content.DialogInterface;

import com.quararex.recommend.ui.DownloadActivity;

public class DownloadResumeDialogListener implements DialogInterface.OnClickListener {

    final DownloadActivity activity;
    final DownloadTask task;

    public DownloadResumeDialogListener(DownloadActivity activity, DownloadTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.task.wifiOnly = true;
        this.task.status = 3;
    }
}
