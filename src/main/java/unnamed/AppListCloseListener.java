package unnamed;

import android.view.View;

import com.quararex.recommend.ui.AppListActivity;

public class AppListCloseListener implements View.OnClickListener {

    final AppListActivity activity;

    public AppListCloseListener(AppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
