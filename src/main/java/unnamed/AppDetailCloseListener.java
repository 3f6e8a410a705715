package unnamed;

import android.view.View;

import com.quararex.recommend.ui.AppDetailActivity;

public class AppDetailCloseListener implements View.OnClickListener {

    final AppDetailActivity activity;

    public AppDetailCloseListener(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
