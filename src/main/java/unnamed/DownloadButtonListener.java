/*
 * Click handler for an app that has a DownloadTask record in AppContext: it passes the record's
 * file path to RecommendHelper.openOrDownload and reports a direct-install stat; without a record,
 * a click does nothing.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

final class DownloadButtonListener implements android.view.View.OnClickListener {
  final ResultCallback callback;
  final Activity activity;
  final AppInfo appInfo;

  DownloadButtonListener(AppInfo info, Activity downloadActivity, ResultCallback resultCallback) {
    appInfo = info;
    activity = downloadActivity;
    callback = resultCallback;
  }

  @Override
  public final void onClick(View view) {
    DownloadTask task = AppContext.getInstance().getDownloadTask(appInfo.appId);
    if (task != null) {
      RecommendHelper.openOrDownload(activity, callback, task.filePath);
      StatReporter.reportInstallDirect(appInfo.appId);
    }
  }
}
