package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.recommend.ui.AppListActivity;
import com.quararex.recommend.ui.DownloadActivity;

public class AppListDownloadListener implements View.OnClickListener {

    final AppListActivity activity;

    public AppListDownloadListener(AppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, DownloadActivity.class);
        activity.startActivity(intent);
    }
}
