package unnamed;

import android.view.View;

import com.quararex.recommend.ui.AppHtmlActivity;

public class AppHtmlRefreshListener implements View.OnClickListener {

    final AppHtmlActivity activity;

    public AppHtmlRefreshListener(AppHtmlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.pageReady) {
            ConfirmDialog.show(this.activity.getApplicationContext(), "开始刷新");
            this.activity.webView.loadUrl("javascript:location.reload(true)");
        } else {
            this.activity.finish();
        }
    }
}
