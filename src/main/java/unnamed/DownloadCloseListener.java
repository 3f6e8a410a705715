package unnamed;

import android.view.View;

import com.quararex.recommend.ui.DownloadActivity;

public class DownloadCloseListener implements View.OnClickListener {

    final DownloadActivity activity;

    public DownloadCloseListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
