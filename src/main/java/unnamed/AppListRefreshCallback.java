package unnamed;

import com.quararex.recommend.ui.AppListActivity;

public class AppListRefreshCallback implements RefreshCallback {

    final AppListActivity activity;

    public AppListRefreshCallback(AppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        TaskScheduler.forceAppList(activity.getApplicationContext(), activity);
    }
}
