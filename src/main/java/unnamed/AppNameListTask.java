/*
 * Fetches a list of packages from the server, joins the "appPkgName" of each entry in "data" with
 * "|", and stores the joined string in preferences together with a fetch time. Any parse failure
 * returns error 106 before anything is saved.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppNameListTask extends ServerRequestTask
{

  public AppNameListTask(Context context, ResultCallback resultCallback)
  {
    super(context, resultCallback);
    taskType = 101;
    url = "http://api.recommend.example/api/packagelist";
  }

  @Override
  protected Map parseResponse(String response)
  {
    Log.d("Rmd1.0.6h", (new StringBuilder()).append("GetAppNameListTask:").append(response).toString());
    Map data = new HashMap();
    data.put("tasktype", taskType);
    data.put("errcode", Integer.valueOf(1));
    JSONObject fulljson = null;
    try
    {
      fulljson = new JSONObject(response);
    }
    catch(Exception ex)
    {
      setErrorCode(106, data);
      return data;
    }
    JSONArray json = null;
    try
    {
      json = fulljson.getJSONArray("data");
    }
    catch(JSONException jsonexception)
    {
      setErrorCode(106, data);
      return data;
    }
    StringBuffer buffer = new StringBuffer();
    try
    {
      for(int i = 0; i < json.length(); i++)
      {
        JSONObject json2 = json.getJSONObject(i);
        if(json2 != null)
        {
            String name = json2.getString("appPkgName");
            // The separator goes only between names: entries a, b and c give "a|b|c".
            if(buffer.length() > 0)
            buffer.append("|");
            buffer.append(name);
        }
      }

    }
    catch(JSONException e)
    {
      setErrorCode(106, data);
      return data;
    }
    // An empty array saves nothing, not even the time stamp, yet the task still reports code 1.
    if(buffer.length() > 0)
    {
      String pkgname = buffer.toString();
      if(context != null)
      {
        PrefsUtil.put(context, "recommend_pref", "s_apppkg_names", pkgname);
      }
      RecommendPrefs.saveTimestamp(context, "l_time_getappname");
    }
    setErrorCode(1, data);
    return data;    
  }
}
