package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quararex.recommend.ui.AppHtmlActivity;

public class AppHtmlWebViewClient extends WebViewClient {

    final AppHtmlActivity activity;

    public AppHtmlWebViewClient(AppHtmlActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.activity.pageReady = false;
        AppHtmlActivity.getHandler(this.activity).sendEmptyMessage(3);
        AppHtmlActivity.getHandler(this.activity).removeCallbacks(AppHtmlActivity.getTimeoutTask(this.activity));
        Analytics.onEvent("open_listFailed");
    }
}
