package unnamed;

import android.content.DialogInterface;

import com.quararex.recommend.ui.DownloadActivity;

public class DownloadStopDialogListener implements DialogInterface.OnClickListener {

    final DownloadActivity activity;
    final DownloadTask task;

    public DownloadStopDialogListener(DownloadActivity activity, DownloadTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.task.wifiOnly = false;
        this.task.status = 5;
    }
}
