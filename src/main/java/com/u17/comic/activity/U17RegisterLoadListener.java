/*
 * Handles a completed load for PassportU17Activity and parses it as a JsonResult. A positive code
 * shows a fixed success text instead of the server message. It then sets the parsed User as the
 * static U17Comic.user, copies its login key, site and id into Config, saves it and finishes the
 * activity. Nothing is written to preferences. A code of zero or less shows the server message and
 * leaves the activity open.
 */
package com.u17.comic.activity;

import android.widget.Toast;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.json.JsonParse;
import com.u17.comic.model.JsonResult;
import com.u17.comic.model.User;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

import org.json.JSONArray;

final class U17RegisterLoadListener
    implements Loader.OnLoadCompleteListener
{

    U17RegisterLoadListener(PassportU17Activity passportu17activity)
    {
        activity = passportu17activity;
    }

    public final void onLoadComplete(LoaderTask loadertask)
    {
        // The flag is reset here, so only the first result after a cancel is dropped.
        if(activity.loginCancelled)
        {
            activity.loginCancelled = false;
            return;
        }
        activity.hideProgress();
        JsonResult jsonresult = JsonParse.parseJsonResult((JSONArray)loadertask.getObject());
        if(jsonresult.getCode() > 0)
        {
            activity.progressDialog.dismiss();
            Toast toast = Toast.makeText(activity.getBaseContext(), "\u6ce8\u518c\u6210\u529f", 1);
            toast.setGravity(17, 0, 0);
            toast.show();
            User user = JsonParse.parseUser((JSONArray)loadertask.getObject());
            U17Comic.user = user;
            Config config = Config.getInstance();
            config.loginKey = user.getLoginKey();
            Config.getInstance().loginSite = user.getSite();
            // Integer.parseInt throws NumberFormatException for a non-numeric user id, which would
            // end the method before saveConfig runs.
            Config.getInstance().userId = Integer.parseInt(user.getUser_id());
            Config.getInstance().saveConfig();
            activity.finish();
            return;
        } else
        {
            Toast toast1 = Toast.makeText(activity.getBaseContext(), jsonresult.getMessage(), 1);
            toast1.setGravity(17, 0, 0);
            toast1.show();
            return;
        }
    }

    final PassportU17Activity activity;
}
