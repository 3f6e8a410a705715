/*
 * Downloads an app's APK for a bound app key and keeps the shared DownloadTask record, the
 * download notification, the download screen and the database in step with it. bindApp has to be
 * called before the task runs so that appInfo and downloadInfo are looked up from AppContext; with
 * no record bound, the callbacks leave everything untouched. onProgress throttles screen refreshes
 * and database writes. onSuccess and onError report the outcome to StatReporter and, when appInfo
 * is known, submit a ReportDownloadTask. normalizeResult adds the app key and checks the final
 * map.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.quararex.recommend.ui.DownloadActivity;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AppDownloadTask extends ServerRequestTask {
  protected AppInfo appInfo;
  protected DownloadTask downloadInfo;
  protected String appKey;
  protected String appTag;
  protected int retryCount;
  protected boolean finished;
  protected ProgressPoller progressPoller;
  /**
   * Holds the latest percent from onProgress in an AtomicInteger, so it can be read from another
   * thread, such as the ProgressPoller that onResume starts with this task.
   */
  protected AtomicInteger progressPercent;
  /**
   * The byte count last written to the database by onProgress; starting at 0, the first write
   * comes after just over 100 KB.
   */
  protected long lastReportedBytes;

  public AppDownloadTask(Context context, ResultCallback resultCallback) {
    super(context, resultCallback);
    appKey = "";
    appTag = "";
    lastReportedBytes = 0L;
    appInfo = null;
    retryCount = 0;
    progressPercent = new AtomicInteger(0);
    finished = false;
    downloadInfo = null;
    taskType = 0x68;
  }

  /**
   * Both lookups use the same key; either may be null if AppContext has no entry, and the
   * callbacks then skip the matching updates.
   */
  public void bindApp(String appName, String appTag1) {
    appKey = appName;
    appTag = appTag1;
    appInfo = AppContext.getInstance().getAppInfo(appKey);
    downloadInfo = AppContext.getInstance().getDownloadTask(appKey);
  }

  @Override
  public void onStop()
  {
    super.onStop();
    finished = true;
  }

  @Override
  protected Map doInBackground(Object params[])
  {
    if (downloadInfo != null)
      DownloadNotifier.getInstance().cancel(downloadInfo.id);
    // The file name is a hash of the URL plus .apk, so repeated downloads of one URL use one file
    // name.
    fileName = (new StringBuilder()).append(UrlHasher.hash(url)).append(".apk").toString();
    return downloadFile(context, url, saveDir, fileName, resumeEnabled.booleanValue());
  }

  @Override
  public void onSizeKnown(long len) {
    super.onSizeKnown(len);
    if (downloadInfo != null)
      downloadInfo.totalSize = len;
  }

  /**
   * Sets both the total and the downloaded size to len, so the record shows the file as fully
   * downloaded.
   */
  @Override
  public void onDownloaded(long len, String s) {
    if (downloadInfo != null) {
      downloadInfo.totalSize = len;
      downloadInfo.downloadedSize = len;
      downloadInfo.filePath = s;
      AppInfo ainfo = AppContext.getInstance().getAppInfo(appKey);
      if (ainfo != null) {
        ainfo.updateStatus(context);
        TaskScheduler.handleAppStatus(ainfo);
      }
    }
  }

  @Override
  public void onInstalled(String pkgName) {
    // Only when the record is not wifi-only or the device is on wifi is the status reset to 0 and
    // the notification updated; otherwise only the stat is sent and the screen refreshed.
    if (downloadInfo != null)
      if (!downloadInfo.wifiOnly || NetworkState.isWifi()) {
        downloadInfo.totalSize = totalSize;
        downloadInfo.status = 0;
        StatReporter.reportClick(appKey, downloadInfo.downloadedSize);
        DownloadActivity dlgActivity = DownloadActivity.getInstance();
        if (dlgActivity != null)
          dlgActivity.requestRefresh();
        DownloadNotifier.getInstance().update(downloadInfo);
      } else {
        StatReporter.reportClick(appKey, downloadInfo.downloadedSize);
        DownloadActivity dlgActivity = DownloadActivity.getInstance();
        if (dlgActivity != null)
          dlgActivity.requestRefresh();
      }
  }

  @Override
  public void onResume(String pkgName, long downloadedSize) {
    if (downloadInfo != null) {
      downloadInfo.totalSize = totalSize;
      AppDatabase c = AppContext.getInstance().getDatabase();
      if (c != null) c.updateTask(downloadInfo);
      DownloadNotifier.getInstance().update(downloadInfo);
      // A new ProgressPoller is created and started on every onResume call.
      progressPoller = new ProgressPoller(this);
      progressPoller.start();
    }
  }

  @Override
  public void onProgress(long downloadedSize) {
    if (downloadInfo == null) return;
    // A totalSize of 0 gives 0 instead of dividing by zero; for example, 512000 of 2048000 bytes
    // gives 25.
    int percent = 0;
    if (totalSize == 0L)
      percent = 0;
    else
      percent = (int)(downloadedSize * 100L / totalSize);
    progressPercent.set(percent);
    // refresh the UI every 4 percent, persist the progress every 100 KB
    if (percent - lastPercent >= 4) {
      if (downloadInfo != null) {
        downloadInfo.downloadedSize = downloadedSize;
        DownloadActivity dlgActivity = DownloadActivity.getInstance();
        if (dlgActivity != null)
          dlgActivity.requestRefresh();
      }
      lastPercent = percent;
    }
    // The test is strictly greater: from lastReportedBytes 0, a call at 102400 bytes writes
    // nothing and a call at 102401 bytes writes.
    if (downloadedSize - lastReportedBytes > 102400L) {
      AppDatabase c = AppContext.getInstance().getDatabase();
      if (c != null)
        c.updateProgress(appKey, downloadedSize);
      lastReportedBytes = downloadedSize;
    }
  }

  @Override
  public void onSuccess(String s) {
    super.onSuccess(s);
    // With no record bound, the whole success path below is skipped, including the stats and the
    // report task.
    if(downloadInfo != null)
    {
        finished = true;
        if(downloadInfo != null)
        {
            downloadInfo.status = 1;
            downloadInfo.filePath = s;
            DownloadNotifier.getInstance().update(downloadInfo);
            DownloadActivity dlgActivity = DownloadActivity.getInstance();
            if(dlgActivity != null)
                dlgActivity.requestRefresh();
            AppDatabase c = AppContext.getInstance().getDatabase();
            if(c != null)
                c.markCompleted(downloadInfo);
        }
        StatReporter.reportSuccess(appKey);
        if(appInfo != null)
        {
            appInfo.updateStatus(context);
            TaskScheduler.handleAppStatus(appInfo);
            ReportDownloadTask taskReport = new ReportDownloadTask(context, null);
            // The bundle is built with true here, while onError builds it with false and adds a
            // reason.
            RequestTaskExecutor.submit(taskReport, RequestParams.buildRecommendBundle(appInfo, true), false);
        }
    }
  }

  @Override
  public void onError(int errcode) {
    super.onError(errcode);
    finished = true;
    if (downloadInfo == null)
      return;
    // Error 0x6e sets status 1, the same status onSuccess sets; otherwise a record still at 0
    // becomes 2, and any other status is left as it was.
    if (errcode == 0x6e)
      downloadInfo.status = 1;
    if (downloadInfo.status == 0)
    {
      downloadInfo.status = 2;
    }
    DownloadNotifier.getInstance().update(downloadInfo);
    DownloadActivity dlgActivity = DownloadActivity.getInstance();
    if (dlgActivity != null)
      dlgActivity.requestRefresh();
    StatReporter.reportFailure(appKey, errcode);
    if (appInfo != null) {
      ReportDownloadTask taskReport2 = new ReportDownloadTask(context, null);
      Bundle downloadParams2 = RequestParams.buildRecommendBundle(appInfo, false);
      downloadParams2.putString("reason", String.valueOf(errcode));
      RequestTaskExecutor.submit(taskReport2, downloadParams2, false);
    }
    if (NetworkState.isWifi())
      TaskScheduler.getInstance().schedulePeriodic();
  }

  @Override
  protected Map normalizeResult(Map result) {
    if (result == null)
      return null;
    result.put("tasktype", taskType);
    result.put("appkey", appKey);
    Integer errcodeValue = (Integer) result.get("errcode");
    if (errcodeValue == null) {
      setErrorCode(0xc8, result);
    } else if (errcodeValue.intValue() == 1 || errcodeValue.intValue() == 0x6e) {
      String s = (String) result.get("path");
      if (s == null) {
        setErrorCode(0xc9, result);
      } else {
        setErrorCode(errcodeValue.intValue(), result);
        result.put("path", s);
      }
    } else {
      setErrorCode(errcodeValue.intValue(), result);
    }
    return result;
  }
}
