/*
 * Sends a download report and copies the server's integer returnCode into the result map as
 * "returncode". A reply that is not JSON or lacks returnCode yields error 106. On returnCode 0 the
 * current time in milliseconds is written to "tj.rc". The errcode stays 1 whatever returnCode is,
 * and the constructor sets notifyListener to false.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportDownloadTask extends ServerRequestTask
{

  public ReportDownloadTask(Context context, ResultCallback resultCallback)
  {
    super(context, resultCallback);
    notifyListener = false;
    taskType = 113;
    url = "http://api.recommend.example/api/dreport";
  }

  @Override
  protected Map parseResponse(String data)
  {
    Log.d("Rmd1.0.6h", (new StringBuilder()).append("ReportDownloadInfoTask:").append(data).toString());
    Map map = new HashMap();
    int returnCode = -1;
    map.put("tasktype", taskType);
    map.put("errcode", Integer.valueOf(1));
    JSONObject json = null;
    try
    {
      json = new JSONObject(data);
    }
    catch(Exception ex)
    {
      setErrorCode(106, map);
      return map;
    }
    try
    {
      returnCode = json.getInt("returnCode");
    }
    catch(JSONException ex)
    {
      setErrorCode(106, map);
      return map;
    }
    map.put("returncode", Integer.valueOf(returnCode));
    if(returnCode == 0)
    {
       RecommendHelper.writeFileContent((new StringBuilder()).append("").append(System.currentTimeMillis()).toString(), "tj.rc");
    }
    return map;
  }
}
