/*
 * Fetches one app's details from the server and turns the JSON reply into a result map for the
 * task's callback. parseResponse parses the text and hands the object to the static
 * parseAppDetail. On success it stores the app in the shared AppContext and, when a database is
 * available, persists the stored copy. parseAppDetail returns null when a required field is
 * missing or has the wrong type, and parseResponse reports that as error 106, the same code it
 * uses for text that is not JSON.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDetailTask extends ServerRequestTask
{

  public AppDetailTask(Context context, ResultCallback resultCallback)
  {
    super(context, resultCallback);
    taskType = 103;
    url = "http://api.recommend.example/api/appdetail";
  }

  @Override
  protected Map parseResponse(String response)
  {
    Log.d("Rmd1.0.6h", (new StringBuilder()).append(getClass().getName()).append(":").append(response).toString());
    Map data = new HashMap();
    data.put("tasktype", taskType);
    // The map starts with code 1, but every path below overwrites it through setErrorCode, so this
    // is only a default.
    data.put("errcode", Integer.valueOf(1));
    JSONObject json = null;
    try
    {
      json = new JSONObject(response);
    }
    catch(Exception ex)
    {
      setErrorCode(106, data);
      return data;
    }
    AppInfo appInfo = parseAppDetail(json);
    if(appInfo == null)
    {
      setErrorCode(106, data);
    } else
    {
      // The database is given the copy that AppContext holds after putApp, not appInfo itself, so
      // whatever putApp keeps under this appId is what gets persisted.
      AppContext.getInstance().putApp(appInfo);
      AppDatabase db = AppContext.getInstance().getDatabase();
      if(db != null)
        db.saveAppInfo(AppContext.getInstance().getAppInfo(appInfo.appId));
      setErrorCode(1, data);
    }
    return data;
  }
  
  public static AppInfo parseAppDetail(JSONObject jsonobject)
  {
    AppInfo appInfo = null;
    // A null object yields null, which the caller treats the same as a malformed record.
    if(jsonobject == null)
    {
        return appInfo;
    }
    JSONObject json = null;
    try
    {
      json = jsonobject.getJSONObject("AppDataDetail");
    }
    catch(JSONException jsonexception)
    {
        return appInfo;
    }
    try
    {
        appInfo = new AppInfo();
        appInfo.appId = json.getString("appid");
        appInfo.summaryOnly = false;
        appInfo.name = json.getString("appName");
        appInfo.description = json.getString("appDesc");
        appInfo.author = json.getString("appauthor");
        appInfo.sortNo = json.getInt("appSortNO");
        appInfo.iconPath = json.getString("appIconPath");
        appInfo.downloadUrl = json.getString("appDownPath");
        appInfo.packageName = json.getString("appPkgName");
        // versionCode is the only optional field: a missing or non-integer value becomes 0 instead
        // of rejecting the whole record.
        try
        {
            appInfo.versionCode = json.getInt("appPkgVersionCode");
        }
        catch(Exception e)
        {
            appInfo.versionCode = 0;
        }
        appInfo.picturePath = json.getString("appPicturePath");
        appInfo.downloadCount = json.getInt("appDownNum");
        appInfo.sizeText = json.getString("appSize");
        appInfo.versionName = json.getString("appPkgVersionName");
        appInfo.language = json.getString("appLanguage");
        // A date that DateUtils cannot parse gives createTime 0 rather than failing, but a missing
        // appCreateTime key still throws and drops the record.
        Date date = DateUtils.parseDate(json.getString("appCreateTime"), null);
        if(date != null)
        appInfo.createTime = date.getTime();
        else
        appInfo.createTime = 0L;
    }
    catch(JSONException jsonexception)
    {
      Log.d("Rmd1.0.6h", jsonexception.getMessage());
        return null;
    }
    return appInfo;
  }
}
