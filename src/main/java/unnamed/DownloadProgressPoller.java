package unnamed;

import com.quararex.recommend.ui.DownloadActivity;

public class DownloadProgressPoller implements Runnable {

    final DownloadActivity activity;

    public DownloadProgressPoller(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.handler.sendEmptyMessage(0);
        this.activity.handler.postDelayed(this, 2000);
    }
}
