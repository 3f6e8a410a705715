/*
 * Handles a failed login request for the fragment. Unless the fragment has marked this result to
 * be ignored, it ends the loading state and shows a fixed error message in a long toast centred on
 * screen.
 */
package com.u17.comic.fragment;

import android.widget.Toast;

import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

final class LoginLoadErrorListener implements Loader.OnLoadErrorListener {
    final UserInfoFragment fragment;

    LoginLoadErrorListener(UserInfoFragment userinfofragment) {
        fragment = userinfofragment;
    }

    @Override
    public final void onLoadError(LoaderTask loadertask, int i, String s) {
        // ignoreResult is a one-shot flag: it absorbs exactly one callback and is then reset, so
        // the next result is handled normally.
        if (fragment.ignoreResult) {
            fragment.ignoreResult = false;
            return;
        } else {
            fragment.notifyLoadFinished();
            Toast toast = Toast.makeText(fragment.activity, "\u7F51\u7EDC\u9519\u8BEF\uFF0C\u8BF7\u91CD\u8BD5", 1);
            // Gravity 17 is Gravity.CENTER, and the duration 1 passed above is Toast.LENGTH_LONG.
            toast.setGravity(17, 0, 0);
            toast.show();
            return;
        }
    }
}
