package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadAppInfoTask extends ServerRequestTask {

    public UploadAppInfoTask(Context context, ResultCallback listener) {
        super(context, listener);
        this.notifyListener = false;
        this.taskType = 109;
        this.url = "http://r.recommend.example/api/ulog";
    }

    @Override
    protected Map parseResponse(String response) {
        if (response == null)
            response = "";

        Log.d("Rmd1.0.6h", "UploadAppInfoTask:" + response);
        Map map = new HashMap();
        map.put("tasktype", this.taskType);
        map.put("errcode", 1);

        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (Exception e) {
            setErrorCode(106, map);
            return map;
        }

        int returnCode;
        try {
            returnCode = json.getInt("returnCode");
        } catch (JSONException e) {
            setErrorCode(106, map);
            return map;
        }

        map.put("returncode", returnCode);
        if (returnCode == 0) {
            RecommendHelper.writeFileContent(String.valueOf(System.currentTimeMillis()), "tj.rc");
        }

        return map;
    }

    public byte[] buildUploadBody() {
        String rawData = null;
        JSONObject requestParams = buildAppListJson(this.context);
        if (requestParams != null) {
            rawData = "[" + requestParams.toString() + "]";
        } else {
            return null;
        }

        byte[] encryptedData;
        try {
            encryptedData = CipherUtil.encrypt("REPLACE_WITH_24_BYTE_KEY".getBytes("utf-8"), rawData.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }

        byte[] bodyData = null;
        try {
            bodyData = RecommendHelper.gzipCompress(encryptedData);
        } catch (Exception e) {
        }

        return bodyData;
    }

    private static JSONObject buildAppListJson(Context context) {
        if (context == null)
            return null;
        if (TextUtils.isEmpty(AppContext.getInstance().getUserId())) return null;
        PackageManager manager = context.getPackageManager();
        if (manager == null)
            return null;
        List<PackageInfo> appList = manager.getInstalledPackages(0);
        if (appList == null || appList.size() == 0)
            return null;
        PackageInfo appInfo;
        JSONObject appListJson;
        try {
            JSONArray appArray = new JSONArray();
            for (int i = 0; i < appList.size(); i++) {
                appInfo = appList.get(i);
                if (appInfo == null || appInfo.applicationInfo == null)
                    continue;

                // is not 系统应用
                if ((appInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0)
                    continue;
                if ((appInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0)
                    continue;

                if (!TextUtils.isEmpty(appInfo.packageName)) {
                    appListJson = new JSONObject();

                    StringBuilder sb = new StringBuilder();
                    String packageNameStr = "";
                    String appNameStr = "";

                    packageNameStr = appInfo.packageName.trim();
                    String tempName = appInfo.applicationInfo.loadLabel(manager).toString();
                    // apps without a label are left out of the list
                    if (!TextUtils.isEmpty(tempName)) {
                        appNameStr = tempName.trim();
                        while (appNameStr != null && appNameStr.startsWith("\u00A0")) {
                            appNameStr = appNameStr.substring(1, appNameStr.length());
                            if (appNameStr != null)
                                appNameStr = appNameStr.trim();
                        }
                        while (appNameStr != null && appNameStr.endsWith("\u00A0")) {
                            appNameStr = appNameStr.substring(0, appNameStr.length() - 1);
                            if (appNameStr != null)
                                appNameStr = appNameStr.trim();
                        }
                        sb.append(appInfo.versionCode).append("|").append(appInfo.versionName);
                        sb.append("|").append(appNameStr);
                        appListJson.accumulate(packageNameStr, sb);
                        appArray.put(appListJson);
                    }
                }
            }

            JSONObject headerObj = RequestParams.buildCommonJson();
            appListJson = new JSONObject();
            appListJson.put("header", headerObj);
            appListJson.put("apps", appArray);
            return appListJson;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

}
