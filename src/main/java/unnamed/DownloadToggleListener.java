package unnamed;

import android.view.View;

import com.quararex.recommend.ui.DownloadActivity;

public class DownloadToggleListener implements View.OnClickListener {

    final DownloadActivity activity;

    public DownloadToggleListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.toggleWifiOnly();
    }
}
