/*
 * Takes the result of a finished avatar load and shows it in the fragment's avatarView, casting
 * the task's payload to a Bitmap.
 */
package com.u17.comic.fragment;

import android.graphics.Bitmap;

import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

final class AvatarLoadListener implements Loader.OnLoadCompleteListener {
    final UserInfoFragment fragment;

    AvatarLoadListener(UserInfoFragment userinfofragment) {
        fragment = userinfofragment;
    }

    @Override
    public final void onLoadComplete(LoaderTask loadertask) {
        fragment.avatarView.setImageBitmap((Bitmap) loadertask.getObject());
    }
}
