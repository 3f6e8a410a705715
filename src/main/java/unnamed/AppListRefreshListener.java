package unnamed;

import android.view.View;

import com.quararex.recommend.ui.AppListActivity;

public class AppListRefreshListener implements View.OnClickListener {

    final AppListActivity activity;

    public AppListRefreshListener(AppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TaskScheduler.forceAppList(activity.getApplicationContext(), activity);
        AppListActivity.getListView(activity).refresh();
    }
}
