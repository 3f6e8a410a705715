/*
 * Handles the result of a manual update check. It dismisses the pending toast, parses the version
 * from the JSON array and compares its code with Config.versionCode. A higher code opens
 * UpdateActivity with the version and isManual set to true; an equal or lower code shows a toast
 * with the current version name.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.widget.Toast;

import com.u17.comic.Config;
import com.u17.comic.ULog;
import com.u17.comic.json.JsonParse;
import com.u17.comic.model.Version;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

import org.json.JSONArray;

final class UpdateCheckListener implements Loader.OnLoadCompleteListener {
    final RootActivity activity;
    final Toast toast;
    UpdateCheckListener(RootActivity rootactivity, Toast toast) {
        this.activity=rootactivity;
        this.toast=toast;
    }

    @Override
    public final void onLoadComplete(LoaderTask loadertask)
    {
            // Dismisses the notice passed in by the caller before either result is shown.
            toast.cancel();
            Intent intent;
            Version version = JsonParse.parseVersion((JSONArray)loadertask.getObject());
            ULog.d("BaseActivity", (new StringBuilder("checkUpdate curVersion:")).append(Config.getInstance().versionCode).append(" , lastVersion :").append(version.getCode()).toString());
            // Strictly greater: a server code of 12 against an installed 12 counts as up to date.
            if (version.getCode() > Config.getInstance().versionCode)
                {
                    ULog.d("BaseActivity", "start update activity");
                    intent = new Intent(activity, UpdateActivity.class);
                    // putExtra accepts the version only as a Serializable or Parcelable, which
                    // Version must therefore be.
                    intent.putExtra("version", version);
                    intent.putExtra("isManual", true);
                    activity.startActivity(intent);
            } else {
                    // Duration 0 is Toast.LENGTH_SHORT, and gravity 17 on the next line is
                    // Gravity.CENTER.
                    android.widget.Toast toast1 = Toast.makeText(activity.getBaseContext(), (new StringBuilder("已经是最新版本了\n当前版本")).append(Config.getInstance().versionName).toString(), 0);
                    toast1.setGravity(17, 0, 0);
                    toast1.show();
            }
    }
}
