/*
 * Asks the server which UI bucket to use and records whether it is "html5". buildParams assembles
 * the request bundle from device info, a signature and the app id. parseResponse treats any parse
 * failure or missing field as the non-html5 choice, then stores the flag in AppContext and in
 * preferences along with a time stamp. The result map always carries code 1.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UiBucketTask extends ServerRequestTask
{

  public UiBucketTask(Context context, ResultCallback resultCallback)
  {
    super(context, resultCallback);
    notifyListener = false;
    taskType = 116;
    url = "http://api.recommend.example/api/uibucket";
  }

  public Bundle buildParams()
  {
    Bundle params = new Bundle();
    params.putString("osVersion", DeviceInfo.getInstance().osVersion);
    params.putString("session", RequestParams.buildSignature());
    params.putString("deviceName", DeviceInfo.getInstance().deviceName);
    params.putString("v", "6.0");
    params.putString("sdk_v", "1.0.6h");
    params.putString("appid", AppContext.getInstance().getAppId());
    return params;
  }

  @Override
  protected Map parseResponse(String s)
  {
    Log.d("Rmd1.0.6h", (new StringBuilder()).append("GetUIBucketTask:").append(s).toString());
    boolean html5 = false;
    try
    {
      if(s != null)
      {
        JSONObject jobj = new JSONObject(s);
        String bucket = jobj.getString("bucket");
        String version = jobj.getString("version");
        // The bucket name is compared ignoring case, and the version is stored only for the html5
        // bucket.
        if(bucket.equalsIgnoreCase("html5"))
        {
            html5 = true;
            AppContext.getInstance().htmlVersion = version;
            html5 = true;
        }
      }
    }
    catch(Exception ex) { }
    // The flag is written for every reply, so a null or unparseable reply switches html5 off.
    AppContext.getInstance().html5Enabled = html5;
    RecommendPrefs.saveHtml5Pref(context, "s_last_select", html5 ? "1" : "0");
    RecommendPrefs.saveTimestamp(context, "l_time_select_view");
    Map map = new HashMap();
    map.put("tasktype", taskType);
    map.put("errcode", Integer.valueOf(1));
    return map;
  }
}
