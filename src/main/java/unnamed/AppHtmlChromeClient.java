package unnamed;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.TextView;

import com.quararex.recommend.ui.AppHtmlActivity;

public class AppHtmlChromeClient extends WebChromeClient {

    final AppHtmlActivity activity;

    public AppHtmlChromeClient(AppHtmlActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        AlertDialog.Builder b = new AlertDialog.Builder(this.activity);
        b.setTitle("提示");
        b.setMessage(message);
        b.setPositiveButton("确认", new JsResultConfirmListener(this, result));
        b.setCancelable(false);
        b.create();
        b.show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        AlertDialog.Builder b = new AlertDialog.Builder(this.activity);
        b.setTitle("提示");
        b.setMessage(message);
        b.setPositiveButton("确定", new JsResultConfirmListener(this, result));
        b.setNeutralButton("取消", new JsResultCancelListener(this, result));
        b.setCancelable(false);
        b.create();
        b.show();
        return true;
    }

    @Override
    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        quotaUpdater.updateQuota(spaceNeeded * 2);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        TextView textView = (TextView) this.activity.findViewById(RecommendHelper.getViewId(this.activity, "title"));
        if (textView != null) {
            textView.setText(title);
        }
    }
}
