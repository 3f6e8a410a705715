package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.recommend.ui.AppHtmlActivity;

public class AppHtmlHandler extends Handler {

    final AppHtmlActivity activity;

    public AppHtmlHandler(AppHtmlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String url;
        switch (msg.what) {
            case 0:
                url = (String)msg.obj;
                Navigator.open(this.activity, url);
                break;
            case 1:
                ConfirmDialog.show(this.activity.getApplicationContext(), "网络连接异常，下载失败");
                break;
            case 2:
                ConfirmDialog.show(this.activity.getApplicationContext(), "开始下载");
                break;
            case 3:
                if (!this.activity.pageReady) {
                    Analytics.onEvent("open_listFailed");
                    AppHtmlActivity.showLoadingText(this.activity, "加载精品推荐列表失败，请稍候重试");
                } else {
                    Analytics.onEvent("open_listSuccess");
                    AppHtmlActivity.showWebView(this.activity);
                }
        }

        super.handleMessage(msg);
    }
}
