/*
 * Handles the server reply to a Snda login for PassportSndaActivity and parses it as an
 * SdoLoginResult. A positive code sets the parsed User as the static U17Comic.user, copies its
 * login key, site and id into Config and saves it. It also stores the account name, reports
 * success to OpenAPI.loginFeedBack and finishes the activity. A code of zero or less shows the
 * server message, reports failure to loginFeedBack and leaves the activity open.
 */
package com.u17.comic.activity;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.quararex.woa.android.OpenAPI;
import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.json.JsonParse;
import com.u17.comic.model.SdoLoginResult;
import com.u17.comic.model.User;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

import org.json.JSONArray;

final class SdoLoginResultListener
    implements Loader.OnLoadCompleteListener
{

    SdoLoginResultListener(PassportSndaActivity passportsndaactivity)
    {
        activity = passportsndaactivity;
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
        SdoLoginResult sdologinresult;
        Config config;
        SharedPreferences.Editor editor;
        Toast toast;
        User user;
        sdologinresult = JsonParse.parseSdoLoginResult((JSONArray)loadertask.getObject());
        if(sdologinresult.getCode() > 0)
        {
            activity.progressDialog.dismiss();
            toast = Toast.makeText(activity.getBaseContext(), sdologinresult.getMessage(), 1);
            toast.setGravity(17, 0, 0);
            toast.show();
            user = JsonParse.parseUser((JSONArray)loadertask.getObject());
            U17Comic.user = user;
            config = Config.getInstance();
            config.loginKey = user.getLoginKey();
            Config.getInstance().loginSite = user.getSite();
            // Integer.parseInt throws NumberFormatException for a non-numeric user id, which would
            // end the method before saveConfig runs.
            Config.getInstance().userId = Integer.parseInt(user.getUser_id());
            Config.getInstance().saveConfig();
            editor = activity.preferences.edit();
            // The name saved is the account field's current text, trimmed. The SDO_MIMA entry is
            // removed in the same commit.
            editor.putString("SDO_NAME", activity.accountEdit.getText().toString().trim());
            editor.remove("SDO_MIMA");
            editor.commit();
            OpenAPI.loginFeedBack(activity, true, sdologinresult.getSdoResultCode(), sdologinresult.getToken());
            activity.finish();
        } else
        {
            Toast toast1 = Toast.makeText(activity.getBaseContext(), sdologinresult.getMessage(), 1);
            toast1.setGravity(17, 0, 0);
            toast1.show();
            OpenAPI.loginFeedBack(activity, false, sdologinresult.getSdoResultCode(), sdologinresult.getToken());
            return;
        }
        return;
    }

    final PassportSndaActivity activity;
}
