package unnamed;

import com.quararex.recommend.ui.AppHtmlActivity;

public class AppHtmlTimeoutTask implements Runnable {

    final AppHtmlActivity activity;

    public AppHtmlTimeoutTask(AppHtmlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppHtmlActivity.getHandler(this.activity).sendEmptyMessage(3);
    }
}
