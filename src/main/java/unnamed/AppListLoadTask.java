package unnamed;

import android.content.Context;

import com.quararex.recommend.ui.AppListActivity;

public class AppListLoadTask implements Runnable {

    final AppListActivity activity;

    public AppListLoadTask(AppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Context context = AppContext.getInstance().getContext();
        TaskScheduler.uploadActionLog(context, activity);
        TaskScheduler.uploadAppInfo(context, activity);
        TaskScheduler.checkNotify(context, activity);
        TaskScheduler.checkAppNameList(context, activity);
    }
}
