/*
 * Queries the server for a notice and posts it as a system notification that opens the given URL.
 * The query time is saved before parsing, so it is recorded even when the reply fails. A non-zero
 * resultCode or any exception yields error 106. A numeric timestamp is kept both in preferences
 * and in the file "nt.rc", and the notification is shown only when both msg and url are non-empty.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NotifyInfoTask extends ServerRequestTask
{


    public NotifyInfoTask(Context context, ResultCallback resultCallback)
    {
        super(context, resultCallback);
        taskType = 108;
        url = "http://api.recommend.example/api/queryNotify";
    }

    @Override
    protected Map parseResponse(String response)
    {
        Log.d("Rmd1.0.6h", (new StringBuilder()).append("GetNotifyInfoTask:").append(response).toString());
        Map map = new HashMap();
        map.put("tasktype", taskType);
        map.put("errcode", Integer.valueOf(1));
        RecommendPrefs.saveTimestamp(context, "l_time_notifyad");
        try
        {
            JSONObject json = new JSONObject(response);
            if(json.getInt("resultCode") != 0)
            {
                setErrorCode(106, map);
                return map;
            }
            String timestamp = json.getString("timestamp");
            if(StringUtil.isNumeric(timestamp))
            {
                // If parseInt throws here, for example on a number too large for an int, the outer
                // catch reports error 106 and the msg and url are not read.
                RecommendPrefs.setNotifyTime(context, Integer.parseInt(timestamp));
                RecommendHelper.writeFileContent(timestamp, "nt.rc");
            }

            String message = json.getString("msg");
            String url = json.getString("url");
            if(!TextUtils.isEmpty(message) && !TextUtils.isEmpty(url))
            {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.addFlags(0x10000000);
                PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0x8000000);
                String sysnotify = context.getString(RecommendHelper.getStringId(context, "rc_sys_notify"));
                Notification notification = new Notification(RecommendHelper.getDrawableId(context, "sdw_recommend_notify_icon"), sysnotify, System.currentTimeMillis());
                notification.defaults |= 4;
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.setLatestEventInfo(context, sysnotify, message, pi);
                ((NotificationManager)context.getSystemService("notification")).notify(0, notification);
            }
        }
        catch(Exception ea)
        {
          setErrorCode(106, map);
          return map;
        }
        setErrorCode(1, map);
        return map;
    }
}
