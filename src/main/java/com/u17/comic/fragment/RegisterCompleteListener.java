/*
 * Handles the reply to a registration request started by UserInfoFragment.register(). A positive
 * code in the parsed result counts as success. On success the user is logged in at once: the
 * parsed User is stored globally and its login key, site and numeric id are saved in Config.
 * Otherwise the server's message is shown in a centered toast.
 */
package com.u17.comic.fragment;

import android.view.Gravity;
import android.widget.Toast;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.activity.UserInfoActivity;
import com.u17.comic.json.JsonParse;
import com.u17.comic.model.JsonResult;
import com.u17.comic.model.User;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

import org.json.JSONArray;

final class RegisterCompleteListener implements Loader.OnLoadCompleteListener {
        final UserInfoFragment owner;

        RegisterCompleteListener(UserInfoFragment userInfoFragment) {
            owner = userInfoFragment;
        }

        @Override
        public final void onLoadComplete(LoaderTask task) {
            // A set ignoreResult drops just this one reply and resets itself; register() also
            // clears it before each request.
            if (owner.ignoreResult) {
                owner.ignoreResult = false;
                return;
            }
            // The host's progress dialog is dismissed for both outcomes.
            if (owner.actionListener != null) {
                owner.actionListener.onProgressDialogDismiss();
            }
            //解析获取的json数据
            JSONArray result = (JSONArray) task.getObject();
            JsonResult jsonResult = JsonParse.parseJsonResult(result);
            int code = jsonResult.getCode();
            if (code > 0) {
                // When hosted by UserInfoActivity, that activity's own progress dialog is
                // dismissed too.
                if (owner.getActivity() instanceof UserInfoActivity) {
                    ((UserInfoActivity) owner.getActivity()).dismissProgressDialog();
                }
                Toast toast = Toast.makeText(owner.activity, "注册成功", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // The same array is parsed again, this time into a User.
                User user = JsonParse.parseUser((JSONArray) task.getObject());
                U17Comic.user = user;
                Config config = Config.getInstance();
                config.loginKey = user.getLoginKey();
                config.loginSite = user.getSite();
                // user_id must be a decimal string; otherwise parseInt throws after the key and
                // site are set but before saveConfig runs.
                config.userId = Integer.parseInt(user.getUser_id());
                config.saveConfig();
            } else {
                String message = jsonResult.getMessage();
                Toast toast = Toast.makeText(owner.activity, message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }
