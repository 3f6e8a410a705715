/*
 * Checks the reply to a favorite action and shows the server's message as a short centred toast
 * only when the code is negative.
 */
package com.u17.comic.activity;

import android.widget.Toast;

import com.u17.comic.json.JsonParse;
import com.u17.comic.model.JsonResult;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

import org.json.JSONArray;

final class FavoriteResultLoadListener implements Loader.OnLoadCompleteListener {
    final FavoriteActivity activity;

    FavoriteResultLoadListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadComplete(LoaderTask loaderTask) {
        JsonResult jsonResult = JsonParse.parseJsonResult((JSONArray) loaderTask.getObject());
        // A code of zero shows nothing, just as a positive code does, so successful actions pass
        // silently.
        if (jsonResult.getCode() < 0) {
            Toast toast = Toast.makeText(this.activity.getBaseContext(), jsonResult.getMessage(), 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        }
    }
}
