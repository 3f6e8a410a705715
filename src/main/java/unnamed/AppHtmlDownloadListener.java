package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.recommend.ui.AppHtmlActivity;
import com.quararex.recommend.ui.DownloadActivity;

public class AppHtmlDownloadListener implements View.OnClickListener {

    final AppHtmlActivity activity;

    public AppHtmlDownloadListener(AppHtmlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, DownloadActivity.class);
        activity.startActivity(intent);
    }
}
