/*
 * Handles the reply to a comic update request. The loader's result is read as a JSON array and
 * first checked for a positive result code. Then it is parsed for an update count, which goes to
 * notifyComicUpdate when above zero.
 */
package com.u17.comic.service;

import com.u17.comic.ULog;
import com.u17.comic.json.JsonParse;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

import org.json.JSONArray;

final class ComicUpdateCompleteListener implements Loader.OnLoadCompleteListener {
    final ComicUpdateService service;

    ComicUpdateCompleteListener(ComicUpdateService comicUpdateService) {
        super();
        service = comicUpdateService;
    }

    @Override
    public final void onLoadComplete(LoaderTask loaderTask) {
        ULog.d("ComicUpdateService", "~~~~~~~~~loader JsonResult");
        // A code of zero or less ends here, with no log line and no notification.
        if (JsonParse.parseJsonResult((JSONArray) loaderTask.getObject()).getCode() > 0) {
            int i = JsonParse.parseComicUpdate((JSONArray) loaderTask.getObject());
            if (i > 0) {
                service.notifyComicUpdate(i);
            } else {
                ULog.d("ComicUpdateService", "getComicUpdate 0");
            }

        }
    }
}
