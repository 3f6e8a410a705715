/*
 * Downloads the recommended app list, parses it into an AppInfoList and hands it to TaskScheduler
 * to save, then records the list time in preferences. parseAppList reads the "topData" array and
 * then the "others" array through parseAppItem. It marks each item as coming from the server and
 * refreshes its status before adding it. Only a reply that is not JSON is reported as an error
 * (0x6a); missing arrays or bad items just leave the list shorter.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListTask extends ServerRequestTask {
  public AppListTask(Context context, ResultCallback resultCallback) {
    super(context, resultCallback);
    taskType = 0x66;
    url = "http://api.recommend.example/api/applist";
  }

  @Override
  protected Map parseResponse(String url_response) {
    Log.d("Rmd1.0.6h", (new StringBuilder()).append("GetAppListTask:").append(url_response).toString());
    Map map = new HashMap();
    map.put("tasktype", taskType);
    map.put("errcode", Integer.valueOf(1));
    JSONObject jsonObject = null;
    try {
      jsonObject = new JSONObject(url_response);
    } catch (Exception e) {
      setErrorCode(0x6a, map);
      return map;
    }
    AppInfoList infoList = parseAppList(jsonObject, context);
    // The list is saved and the time recorded even when both arrays were missing, so an empty list
    // is saved in that case.
    TaskScheduler.saveAppList(context, infoList);
    RecommendPrefs.saveAppListTime(context);
    setErrorCode(1, map);
    return map;
  }

  public static AppInfoList parseAppList(JSONObject jsonobject, Context context) {
    AppInfoList applist = new AppInfoList();
    try {
      // A JSONException here stops the rest of topData but keeps the items already added, and
      // "others" is still read.
      JSONArray jsonarray = jsonobject.getJSONArray("topData");
      if (jsonarray != null) {
        int count = jsonarray.length();
        for (int i = 0; i < count; i++) {
          AppInfo appInfo = parseAppItem(jsonarray.getJSONObject(i));
          if (appInfo != null) {
            appInfo.fromServer = true;
            appInfo.updateStatus(context);
            applist.addApp(appInfo);
          }
        }

      }
    }
    catch (JSONException jsonexception) {
      Log.d("Rmd1.0.6h", jsonexception.getMessage());
    }
    try {
      JSONArray recommendApp = jsonobject.getJSONArray("others");
      if (recommendApp != null) {
        int j, i;
        for (j = recommendApp.length(), i = 0; i < j; i++) {
          AppInfo info = parseAppItem(recommendApp.getJSONObject(i));
          if (info != null) {
            info.fromServer = true;
            info.updateStatus(context);
            applist.addApp(info);
          }
        }

      }
    }
    catch (JSONException ex) {
      Log.d("Rmd1.0.6h", ex.getMessage());
    }
    return applist;
  }

  /**
   * Items are marked summaryOnly and use "slogan" as their description;
   * AppDetailTask.parseAppDetail clears summaryOnly when it fills a full record.
   */
  public static AppInfo parseAppItem(JSONObject jobj) {
    AppInfo item = null;

    if (jobj == null) return item;

    try {
      item = new AppInfo();
      item.appId = jobj.getString("appid");
      item.name = jobj.getString("appName");
      item.description = jobj.getString("slogan");
      item.author = jobj.getString("appauthor");
      item.sortNo = jobj.getInt("appSortNO");
      item.packageName = jobj.getString("appPkgName");
      try {
        item.versionCode = jobj.getInt("appPkgVersionCode");
      } catch (Exception ex) {
        item.versionCode = 0;
      }
      item.iconPath = jobj.getString("appIconPath");
      item.downloadUrl = jobj.getString("appDownPath");
      item.summaryOnly = true;
      Date date = DateUtils.parseDate(jobj.getString("appCreateTime"), null);
      if (date != null) {
        item.createTime = date.getTime();
      } else {
        item.createTime = 0L;
      }

      return item;
    } catch (JSONException ex) {
      Log.d("Rmd1.0.6h", ex.getMessage());
    }
    // Reached when any required field is missing or has the wrong type.
    return null;
  }
}
