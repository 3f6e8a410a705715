/*
 * Shows a failed favorite request's message as a short toast in the middle of the screen.
 */
package com.u17.comic.activity;

import android.widget.Toast;

import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

final class FavoriteErrorToastListener implements Loader.OnLoadErrorListener {
    final FavoriteActivity activity;

    FavoriteErrorToastListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadError(LoaderTask loaderTask, int code, String msg) {
        // Duration 0 is Toast.LENGTH_SHORT and gravity 17 is Gravity.CENTER; the error code is not
        // shown.
        Toast toast = Toast.makeText(this.activity.getBaseContext(), msg, 0);
        toast.setGravity(17, 0, 0);
        toast.show();
    }
}
