/*
 * Handles a completed login request for the fragment. After checking the fragment's one-shot
 * ignoreResult flag, it parses the JSONArray payload into a code and a message. A positive code
 * counts as success: the user is parsed from the same payload and stored in U17Comic.user and in
 * Config, the user name is written to the fragment's preferences, and fragment.processResult()
 * runs. A zero or negative code only shows the server's message.
 */
package com.u17.comic.fragment;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.json.JsonParse;
import com.u17.comic.model.JsonResult;
import com.u17.comic.model.User;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

import org.json.JSONArray;

final class LoginLoadListener implements Loader.OnLoadCompleteListener {
    /**
     * userName and password come from the caller through the constructor, and only userName is
     * read below.
     */
    final String userName;
    final UserInfoFragment fragment;
    final String password;

    LoginLoadListener(UserInfoFragment userinfofragment, String s, String s1) {
        super();
        fragment = userinfofragment;
        userName = s;
        password = s1;
    }

    @Override
    public final void onLoadComplete(LoaderTask loadertask) {
        if (fragment.ignoreResult) {
            fragment.ignoreResult = false;
            return;
        }
        fragment.notifyLoadFinished();
        // The payload is parsed twice: once here for the code and message, and again below for the
        // user fields.
        JsonResult jsonresult = JsonParse.parseJsonResult((JSONArray) loadertask.getObject());
        if (jsonresult.getCode() > 0) {
            fragment.notifyLoadFinished();
            Toast toast = Toast.makeText(fragment.activity, jsonresult.getMessage(), 1);
            toast.setGravity(17, 0, 0);
            toast.show();
            User user = JsonParse.parseUser((JSONArray) loadertask.getObject());
            U17Comic.user = user;
            Config.getInstance().loginKey = user.getLoginKey();
            Config.getInstance().loginSite = user.getSite();
            // parseInt throws NumberFormatException if the user id is not a decimal integer. This
            // happens after loginKey and loginSite are set but before saveConfig runs.
            Config.getInstance().userId = Integer.parseInt(user.getUser_id());
            Config.getInstance().saveConfig();
            SharedPreferences.Editor editor = fragment.preferences.edit();
            editor.putString("U17_NAME", userName);
            // The name is kept and any stored U17_MIMA entry is removed, so only the name stays in
            // preferences.
            editor.remove("U17_MIMA");
            editor.commit();
            // commit() writes the preferences synchronously, so they are saved before
            // processResult runs.
            fragment.processResult();
            return;
        } else {
            Toast toast1 = Toast.makeText(fragment.activity, jsonresult.getMessage(), 1);
            toast1.setGravity(17, 0, 0);
            toast1.show();
            return;
        }
    }
}
