package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.recommend.ui.DownloadActivity;

public class DownloadAdapterHandler extends Handler {

    final DownloadActivity activity;

    public DownloadAdapterHandler(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (DownloadActivity.getAdapter(activity) != null) {
            DownloadActivity.getAdapter(activity).notifyDataSetChanged();
        }
        super.handleMessage(msg);
    }
}
