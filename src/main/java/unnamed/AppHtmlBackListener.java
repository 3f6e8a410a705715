package unnamed;

import android.view.View;

import com.quararex.recommend.ui.AppHtmlActivity;

public class AppHtmlBackListener implements View.OnClickListener {

    final AppHtmlActivity activity;

    public AppHtmlBackListener(AppHtmlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.pageReady) {
            this.activity.webView.loadUrl("javascript:WebJS.back()");
        } else {
            this.activity.finish();
        }
    }
}
