/*
 * Uploads the click-stat entries held in the "recommend_stat_prefs" preferences and removes the
 * uploaded ones once the server accepts them. buildEncryptedPayload has to run first: it snapshots
 * all entries into uploadedLogs, wraps them with a common header as JSON, encrypts the UTF-8 bytes
 * with CipherUtil and gzips the result. On returnCode 0, parseResponse removes only the snapshot
 * entries whose stored value is unchanged and saves the upload time.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadLogTask extends ServerRequestTask
{

  /**
   * The snapshot taken by buildEncryptedPayload; while it is null, a successful reply removes
   * nothing.
   */
  private Map uploadedLogs;

  public UploadLogTask(Context context, ResultCallback resultCallback)
  {
    super(context, resultCallback);
    notifyListener = false;
    taskType = 110;
    url = "http://api.recommend.example/api/ulog";
  }

  @Override
  protected Map parseResponse(String s)
  {
    if (s == null) s = "";
    Log.d("Rmd1.0.6h", (new StringBuilder()).append("UploadActionLogTask:").append(s).toString());
    Map rets = new HashMap();
    rets.put("tasktype", taskType);
    rets.put("errcode", Integer.valueOf(1));
    JSONObject paramJSONObject = null;
    try
    {
      paramJSONObject = new JSONObject(s);
    }
    catch (Exception localException)
    {
      setErrorCode(106, rets);
      return rets;
    }
    int returnCode = -1;
    try
    {
      returnCode = paramJSONObject.getInt("returnCode");
    }
    catch (JSONException localJSONException)
    {
      setErrorCode(106, rets);
      return rets;
    }
    if (returnCode == 0)
    {
      SharedPreferences localSharedPreferences = context.getSharedPreferences("recommend_stat_prefs", 0);
      if (localSharedPreferences != null && uploadedLogs != null)
      {
        SharedPreferences.Editor editor = localSharedPreferences.edit();
        Map current = localSharedPreferences.getAll();
        Iterator iterator = uploadedLogs.entrySet().iterator();
        while (iterator.hasNext())
        {
          Map.Entry log = (Map.Entry)iterator.next();
          // Compared against the current value, so a key that went from 3 in the snapshot to 5
          // since then is kept for the next upload.
          Object value = current != null ? current.get(log.getKey()) : null;
          if (value != null && value.equals(log.getValue()))
            editor.remove((String)log.getKey());
        }
        editor.commit();
      }
      RecommendPrefs.saveUploadLogTime(context);
    }
    rets.put("returncode", Integer.valueOf(returnCode));
    return rets;
  }

  public byte[] buildEncryptedPayload()
  {
    byte[] compressed = null;
    SharedPreferences statPrefs = context != null ? context.getSharedPreferences("recommend_stat_prefs", 0) : null;
    uploadedLogs = statPrefs != null ? statPrefs.getAll() : null;
    JSONObject params = collectLogJson(context, uploadedLogs);
    if (params != null)
    {
      // The object is wrapped in brackets so the text is a one-element JSON array, such as
      // [{"header":{...},"click":[...]}].
      String param = new StringBuilder().append("[").append(params.toString()).append("]").toString();
      byte[] afterEncode;
      try
      {
        byte[] beforeEncode = param.getBytes("utf-8");
        byte[] keyBytes = "YOUR_ENCRYPTION_KEY_HERE".getBytes("utf-8");
        afterEncode = CipherUtil.encrypt(keyBytes, beforeEncode);
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
        return compressed;
      }
      try
      {
        compressed = RecommendHelper.gzipCompress(afterEncode);
      }
      catch (Exception localException)
      {
      }
    }
    // Null when there is no JSON object to send or when compression throws, so callers must handle
    // a null payload.
    return compressed;
  }

  /**
   * Returns null without a context or with an empty app id. Otherwise each entry becomes its own
   * one-key object, so {a=1, b=2} gives a click array [{"a":1},{"b":2}] in the map's iteration
   * order. An empty or null log still gives a header with an empty click array.
   */
  private static JSONObject collectLogJson(Context paramContext, Map statLogs)
  {
    JSONObject rets1 = null;
    if (paramContext != null)
    {
      String appID = AppContext.getInstance().getAppId();
      if (!TextUtils.isEmpty(appID))
      {
        JSONArray localJSONArray = new JSONArray();
        if (statLogs != null && !statLogs.isEmpty())
        {
          Iterator iterator = statLogs.entrySet().iterator();
          while (true)
          {
            if (!iterator.hasNext())
              break;
            Map.Entry log = (Map.Entry)iterator.next();
            JSONObject rets2 = new JSONObject();
            try
            {
              // On a fresh object, accumulate stores the value just as put would.
              rets2.accumulate((String)log.getKey(), log.getValue());
              localJSONArray.put(rets2);
            }
            catch (JSONException ex)
            {
              ex.printStackTrace();
            }
          }
        }
        try
        {
          JSONObject localJSONObject = RequestParams.buildCommonJson();
          rets1 = new JSONObject();
          rets1.put("header", localJSONObject);
          rets1.put("click", localJSONArray);
          Log.d("Rmd1.0.6h", new StringBuilder().append("Upload Action Log:").append(rets1.toString()).toString());
        }
        catch (JSONException ex)
        {
          rets1 = null;
          ex.printStackTrace();
        }
      }
    }
    return rets1;
  }
}
