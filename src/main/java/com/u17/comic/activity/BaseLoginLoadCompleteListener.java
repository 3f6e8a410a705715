/*
 * Handles the reply to a login request. A positive result code parses the user, makes it the
 * global U17Comic.user and copies its login key into Config. Any other code clears the stored
 * login key, login site and user id. In both cases the config is saved, so either the new login or
 * the cleared state persists.
 */
package com.u17.comic.activity;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.json.JsonParse;
import com.u17.comic.model.User;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

import org.json.JSONArray;

final class BaseLoginLoadCompleteListener implements Loader.OnLoadCompleteListener {
    final BaseActivity activity;

    BaseLoginLoadCompleteListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadComplete(LoaderTask task) {
        if (JsonParse.parseJsonResult((JSONArray) task.getObject()).getCode() > 0) {
            User user = U17Comic.user = JsonParse.parseUser((JSONArray) task.getObject());
            Config.getInstance().loginKey = user.getLoginKey();
        } else {
            Config.getInstance().loginKey = "";
            Config.getInstance().loginSite = "";
            Config.getInstance().userId = 0;
        }
        Config.getInstance().saveConfig();
    }
}
