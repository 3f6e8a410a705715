/*
 * Variant of AppDownloadTask, with its own task type, that never calls DownloadNotifier; its
 * success and error paths also skip the parent's base-class calls and the periodic rescheduling.
 * onResume only logs and sends analytics events chosen by the app's silentMode. onInstalled only
 * sets a wifi-only record to status 3 when the device is off wifi. Progress handling, size
 * handling and normalizeResult are inherited unchanged.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.quararex.recommend.ui.DownloadActivity;

import java.util.Map;

public class SilentDownloadTask extends AppDownloadTask
{

  public SilentDownloadTask(Context context, ResultCallback resultCallback)
  {
    super(context, resultCallback);
    taskType = 114;
  }

  @Override
  protected Map doInBackground(Object params[])
  {
    fileName = (new StringBuilder()).append(UrlHasher.hash(url)).append(".apk").toString();
    return downloadFile(context, url, saveDir, fileName, resumeEnabled.booleanValue());
  }

  @Override
  public void onInstalled(String s)
  {
    Log.d("Rmd1.0.6h", (new StringBuilder()).append("begin to start download :").append(s).toString());
    if(downloadInfo != null && downloadInfo.wifiOnly && !NetworkState.isWifi())
      downloadInfo.status = 3;
  }

  @Override
  public void onResume(String s, long downloadedSize)
  {
    Log.d("Rmd1.0.6h", (new StringBuilder()).append("begin to download :").append(s).toString());
    String key = appKey;
    if(key != null)
    {
      AppInfo appinfo = AppContext.getInstance().getAppInfo(key);
      if(appinfo != null)
      {
        // Mode 3 sends the download events and mode 2 the update events; any other mode sends
        // none. A positive downloadedSize adds a continue event, so mode 2 with 5000 bytes sends
        // silence_update and then silenceupdate_continue.
        if(appinfo.silentMode == 3)
          Analytics.onEvent("silence_download", key);
        else
        if(appinfo.silentMode == 2)
          Analytics.onEvent("silence_update", key);
        if(downloadedSize > 0L)
          if(appinfo.silentMode == 3)
            Analytics.onEvent("sliencedownload_continue");
          else
          if(appinfo.silentMode == 2)
            Analytics.onEvent("silenceupdate_continue");
      }
    }
  }

  @Override
  public void onSuccess(String s)
  {
   // With no record bound, nothing is reported, not even the success stat.
   if(downloadInfo == null)
    return;
  else
  {
    finished = true;
    if(downloadInfo != null)
    {
      downloadInfo.status = 1;
      downloadInfo.filePath = s;
      DownloadActivity dlgActivity = DownloadActivity.getInstance();
      if(dlgActivity != null)
        dlgActivity.requestRefresh();
      AppDatabase c = AppContext.getInstance().getDatabase();
      if(c != null)
        c.markCompleted(downloadInfo);
    }
    if(appInfo != null)
    {
      appInfo.updateStatus(context);
      TaskScheduler.handleAppStatus(appInfo);
      ReportDownloadTask taskReport = new ReportDownloadTask(context, null);
      RequestTaskExecutor.submit(taskReport, RequestParams.buildRecommendBundle(appInfo, true), false);
    }
    StatReporter.reportSuccess(appKey);
    return;
  }
  }

  @Override
  public void onError(int errcode)
  {
    finished = true;
    if(downloadInfo == null)
      return;
    // Same status rule as the parent: 110 sets 1, and a record still at 0 becomes 2.
    if(errcode == 110)
      downloadInfo.status = 1;
    if(downloadInfo.status == 0)
    {
      downloadInfo.status = 2;
    }
    DownloadActivity dlgActivity = DownloadActivity.getInstance();
    if(dlgActivity != null)
      dlgActivity.requestRefresh();
    StatReporter.reportFailure(appKey, errcode);
    if(appInfo != null)
    {
      ReportDownloadTask taskReport2 = new ReportDownloadTask(context, null);
      Bundle downloadParams2 = RequestParams.buildRecommendBundle(appInfo, false);
      downloadParams2.putString("reason", String.valueOf(errcode));
      RequestTaskExecutor.submit(taskReport2, downloadParams2, false);
    }
  }
}
