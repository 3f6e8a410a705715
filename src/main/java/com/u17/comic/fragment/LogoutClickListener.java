/*
 * Logs the user out on click: clears the global user and the saved login key and site, saves the
 * config, sets the owner fragment to non-U17 mode and redraws it, which shows the login forms.
 */
package com.u17.comic.fragment;

import android.view.View;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;

final class LogoutClickListener implements View.OnClickListener {
        final UserInfoFragment owner;

        LogoutClickListener(UserInfoFragment userInfoFragment) {
            owner = userInfoFragment;
        }

        @Override
        public final void onClick(View v) {
            U17Comic.user = null;
            Config.getInstance().loginKey = "";
            Config.getInstance().loginSite = "";
            Config.getInstance().saveConfig();
            owner.isU17Mode = false;
            owner.displayViews();
        }
    }
