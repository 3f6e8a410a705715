/*
 * Handles a failed registration request. Unless the owner asked to ignore this reply, it dismisses
 * the host's progress dialog and shows a centered network-error toast.
 */
package com.u17.comic.fragment;

import android.view.Gravity;
import android.widget.Toast;

import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

final class RegisterErrorListener implements Loader.OnLoadErrorListener {
        final UserInfoFragment owner;

        RegisterErrorListener(UserInfoFragment userInfoFragment) {
            owner = userInfoFragment;
        }

        @Override
        public final void onLoadError(LoaderTask task, int errorCode, String msg) {
            // As in RegisterCompleteListener, one ignored reply resets the flag, so only that
            // reply is skipped.
            if (owner.ignoreResult) {
                owner.ignoreResult = false;
                return;
            }
            if (owner.actionListener != null) {
                owner.actionListener.onProgressDialogDismiss();
            }
            Toast toast = Toast.makeText(owner.activity, "网络错误，请重试", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
